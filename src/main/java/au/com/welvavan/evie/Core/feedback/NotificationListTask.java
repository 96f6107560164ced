package au.com.welvavan.evie.Core.feedback;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONObject;

/**
 * Posts the notification list request and hands the reply to the fragment.
 */
class NotificationListTask extends AsyncTask<JSONObject, Void, JSONObject> {

    final NotificationListFragment owner;
    final String url;

    NotificationListTask(NotificationListFragment owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... request) {
        return AppUtils.postJsonObject(request[0], url);
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        owner.hideLoadingMessage();
        owner.parseNotifications(reply);
    }
}
