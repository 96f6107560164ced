package au.com.welvavan.evie.Models.questions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form question as the server describes it; ViewFactory.createQuestion picks the subclass by
 * "questionType".
 */
public abstract class Question {
    public final JSONObject json;

    public Question(JSONObject json) throws JSONException {
        this.json = json;
    }
}
