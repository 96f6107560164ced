package au.com.welvavan.evie.Models.InteractiveSessions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One option of a live vote with the votes it has had so far.
 */
public class ResultOption {
    public final int id;
    public final String text;
    public final float votes;

    public ResultOption(JSONObject json) throws JSONException {
        id = json.getInt("id");
        text = json.getString("text");
        votes = (float) json.optDouble("votes", 0);
    }
}
