package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

class SendQuestionTask extends JsonResponseHandler {

    final InteractiveSessionActivity activity;

    SendQuestionTask(InteractiveSessionActivity a, String url) {
        super(url);
        activity = a;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.onQuestionSent(response != null && response.optInt("response") == 200);
    }
}
