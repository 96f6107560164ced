package au.com.welvavan.evie.Models.questions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A question answered by choosing among options.
 */
public class ChoiceQuestion extends Question {

    public ChoiceQuestion(JSONObject json) throws JSONException {
        super(json);
    }
}
