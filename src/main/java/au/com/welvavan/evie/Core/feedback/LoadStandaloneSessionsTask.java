package au.com.welvavan.evie.Core.feedback;

import android.os.SystemClock;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Posts after waiting the delay, so the screen has shown before the list loads.
 */
class LoadStandaloneSessionsTask extends JsonResponseHandler {

    final StandaloneSessionScreen screen;
    private int delay = 0;

    LoadStandaloneSessionsTask(StandaloneSessionScreen s, String url) {
        super(url);
        screen = s;
    }

    LoadStandaloneSessionsTask setDelay(int ms) {
        delay = ms;
        return this;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... payload) {
        SystemClock.sleep(delay);
        return super.doInBackground(payload);
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply arriving after the screen has left its activity is dropped.
        if (screen.getActivity() != null) {
            screen.loadSessions(response);
        }
    }
}
