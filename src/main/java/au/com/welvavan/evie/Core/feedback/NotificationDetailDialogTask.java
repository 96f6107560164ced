package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Tells the server the user signed out; nothing waits for the reply.
 */
class NotificationDetailDialogTask extends JsonResponseHandler {

    final HomeMenuFragment owner;

    NotificationDetailDialogTask(HomeMenuFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
    }
}
