package au.com.welvavan.evie.Models.InteractiveSessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vote running in a live session: its question and the options with their votes.
 */
public class Vote {
    /** Also the id of the question the answers are posted for. */
    public final int id;
    public final String questionText;
    public final ArrayList<ResultOption> options = new ArrayList<>();

    public Vote(JSONObject json) throws JSONException {
        id = json.getInt("voteId");
        questionText = json.getString("questionText");
        JSONArray list = json.getJSONArray("options");
        for (int i = 0; i < list.length(); i++) {
            options.add(new ResultOption(list.getJSONObject(i)));
        }
    }

    public float getTotalVotes() {
        float total = 0;
        for (ResultOption option : options) {
            total += option.votes;
        }
        return total;
    }
}
