/*
 * Parses one discussion comment. getString makes text required and throws JSONException when it is
 * missing, while optString gives an absent date as "".
 */
package au.com.welvavan.evie.Models.InteractiveSessions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comment of a live session's discussion.
 */
public class SessionComment {
    public final String text;
    public final String date;

    public SessionComment(JSONObject json) throws JSONException {
        text = json.getString("text");
        date = json.optString("date");
    }
}
