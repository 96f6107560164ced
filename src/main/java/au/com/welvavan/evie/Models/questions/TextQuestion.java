package au.com.welvavan.evie.Models.questions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A question answered in free text.
 */
public class TextQuestion extends Question {

    public TextQuestion(JSONObject json) throws JSONException {
        super(json);
    }
}
