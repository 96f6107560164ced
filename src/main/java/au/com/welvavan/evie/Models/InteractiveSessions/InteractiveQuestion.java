package au.com.welvavan.evie.Models.InteractiveSessions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One snapshot of a live session: which of its parts are open, the vote running (vote and settings
 * are null when none is) and the discussion.
 */
public class InteractiveQuestion {
    public final int sessionId;
    public final boolean isAaqOpen;
    public final boolean isDiscussionOpen;
    /** Answers to the running vote are taken. */
    public final boolean isVotingOpen;
    public final Vote vote;
    public final QuestionSettings settings;
    public final ArrayList<SessionComment> comments = new ArrayList<>();

    public InteractiveQuestion(JSONObject json) throws JSONException {
        sessionId = json.getInt("sessionId");
        isAaqOpen = json.optBoolean("isAaqOpen");
        isDiscussionOpen = json.optBoolean("isDiscussionOpen");
        isVotingOpen = json.optBoolean("isVotingOpen");
        JSONObject running = json.optJSONObject("vote");
        vote = running == null ? null : new Vote(running);
        settings = running == null ? null : new QuestionSettings(running);
        JSONArray list = json.optJSONArray("comments");
        for (int i = 0; list != null && i < list.length(); i++) {
            comments.add(new SessionComment(list.getJSONObject(i)));
        }
    }

    /**
     * The running vote's id, 0 when no vote runs.
     */
    public int getVoteId() {
        return vote == null ? 0 : vote.id;
    }
}
