package au.com.welvavan.evie.Models.InteractiveSessions;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

class StateLoadTask extends JsonResponseHandler {

    final InteractiveSessionModel model;

    StateLoadTask(InteractiveSessionModel m, String url) {
        super(url);
        model = m;
    }

    @Override
    public void onResponse(JSONObject response) {
        model.onStateLoaded(response);
    }
}
