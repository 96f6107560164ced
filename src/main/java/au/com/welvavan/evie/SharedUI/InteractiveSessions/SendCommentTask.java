/*
 * Reduces the reply to a sent comment to a success flag for
 * InteractiveSessionActivity.onCommentSent.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

class SendCommentTask extends JsonResponseHandler {

    final InteractiveSessionActivity activity;

    SendCommentTask(InteractiveSessionActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing response field reads as 0 through optInt, so it counts as failure, as a null
        // body does.
        activity.onCommentSent(response != null && response.optInt("response") == 200);
    }
}
