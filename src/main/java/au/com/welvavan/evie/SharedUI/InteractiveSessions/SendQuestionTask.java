/*
 * Reduces the reply to a sent question to a success flag for
 * InteractiveSessionActivity.onQuestionSent.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

class SendQuestionTask extends JsonResponseHandler {

    final InteractiveSessionActivity activity;

    SendQuestionTask(InteractiveSessionActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Success needs a non-null body whose response field is exactly 200.
        activity.onQuestionSent(response != null && response.optInt("response") == 200);
    }
}
