/*
 * Keeps the server's JSON through Question; adds nothing else for star ratings.
 */
package au.com.welvavan.evie.Models.questions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A star rating question.
 */
public class RatingQuestion extends Question {

    public RatingQuestion(JSONObject json) throws JSONException {
        super(json);
    }
}
