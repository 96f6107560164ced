package au.com.welvavan.evie.Core.feedback;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONObject;

/**
 * Reports an opened notification to the server; the reply is not used.
 */
class NotificationReadTask extends AsyncTask<JSONObject, Void, Void> {

    final NotificationListFragment owner;
    final String url;

    NotificationReadTask(NotificationListFragment owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    protected Void doInBackground(JSONObject... request) {
        AppUtils.postJsonObject(request[0], url);
        return null;
    }
}
