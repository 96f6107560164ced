package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

class SessionLoadTask extends JsonResponseHandler {

    final SessionListScreen2 screen;

    SessionLoadTask(SessionListScreen2 s, String url) {
        super(url);
        screen = s;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply arriving after the screen has left its activity is dropped, and no reload follows.
        if (screen.getActivity() == null) {
            return;
        }
        screen.hideLoadingMessage();
        if (response != null) {
            screen.parseSessions(response);
        }
        screen.scheduleRefresh();
    }
}
