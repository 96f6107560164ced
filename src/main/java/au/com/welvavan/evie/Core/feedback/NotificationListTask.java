package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Posts the notification list request and hands the reply to the fragment.
 */
class NotificationListTask extends JsonResponseHandler {

    final NotificationListFragment owner;

    NotificationListTask(NotificationListFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject reply) {
        owner.hideLoadingMessage();
        owner.parseNotifications(reply);
    }
}
