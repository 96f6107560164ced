package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Reports an opened notification to the server; the reply is not used.
 */
class NotificationReadTask extends JsonResponseHandler {

    final NotificationListFragment owner;

    NotificationReadTask(NotificationListFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
    }
}
