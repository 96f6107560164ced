/*
 * Passes the reply to a state request, which may be null, to
 * InteractiveSessionModel.onStateLoaded, which parses it and schedules the next poll.
 */
package au.com.welvavan.evie.Models.InteractiveSessions;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

class StateLoadTask extends JsonResponseHandler {

    final InteractiveSessionModel model;

    StateLoadTask(InteractiveSessionModel model, String url) {
        super(url);
        this.model = model;
    }

    @Override
    public void onResponse(JSONObject response) {
        model.onStateLoaded(response);
    }
}
