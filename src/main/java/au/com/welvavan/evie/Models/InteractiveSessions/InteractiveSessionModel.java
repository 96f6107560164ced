package au.com.welvavan.evie.Models.InteractiveSessions;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.ResourceStore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live state of one interactive session (the module id is the session id). While resumed it
 * polls the server, the next poll POLL_INTERVAL ms after each reply, and hands every state that
 * arrives to the listener.
 */
public class InteractiveSessionModel {
    static final int POLL_INTERVAL = 3000;

    private final Context context;
    private final int sessionId;
    private InteractiveSessionListener listener;
    private InteractiveQuestion currentState;
    private boolean polling = false;
    private final Handler pollHandler = new Handler();
    private final Runnable pollTask = new StatePollRunnable(this);

    public InteractiveSessionModel(Context context, int moduleId) {
        this.context = context;
        sessionId = moduleId;
    }

    public void setListener(InteractiveSessionListener listener) {
        this.listener = listener;
    }

    public int getSessionId() {
        return sessionId;
    }

    /**
     * Null until the first state has arrived.
     */
    public InteractiveQuestion getCurrentState() {
        return currentState;
    }

    public ArrayList<SessionComment> getComments() {
        return currentState.comments;
    }

    /**
     * Loads the state now instead of at the next poll.
     */
    public void refresh() {
        pollHandler.removeCallbacks(pollTask);
        JSONObject request = ResourceStore.createDefaultJson(context);
        try {
            request.put("sessionId", sessionId);
        } catch (JSONException e) {
            return;
        }
        new StateLoadTask(this, ApiUrls.INTERACTIVE_STATE_URL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * A failed load keeps the last state; either way the next poll is scheduled while resumed.
     */
    void onStateLoaded(JSONObject response) {
        try {
            if (response != null && response.optInt("response") == 200) {
                currentState = new InteractiveQuestion(response);
                listener.onDataLoaded();
                listener.onSessionUpdated(currentState);
            }
        } catch (JSONException e) {
        }
        if (polling) {
            pollHandler.removeCallbacks(pollTask);
            pollHandler.postDelayed(pollTask, POLL_INTERVAL);
        }
    }

    public void resume() {
        polling = true;
        refresh();
    }

    public void pause() {
        polling = false;
        pollHandler.removeCallbacks(pollTask);
    }
}
