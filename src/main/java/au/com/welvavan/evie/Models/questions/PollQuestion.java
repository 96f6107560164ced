package au.com.welvavan.evie.Models.questions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A poll whose results are shown to everyone.
 */
public class PollQuestion extends Question {

    public PollQuestion(JSONObject json) throws JSONException {
        super(json);
    }
}
