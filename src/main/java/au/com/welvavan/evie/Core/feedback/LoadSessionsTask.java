package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

class LoadSessionsTask extends JsonResponseHandler {

    final SessionListScreen screen;

    LoadSessionsTask(SessionListScreen s, String url) {
        super(url);
        screen = s;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply arriving after the screen has left its activity is dropped.
        if (screen.getActivity() != null) {
            screen.loadSessions(response);
        }
    }
}
