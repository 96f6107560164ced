package au.com.welvavan.evie.Core.feedback;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONObject;

/**
 * Posts the session status request; the reply gives the header the session's comment count and
 * attended flag. A failed request changes nothing.
 */
class SessionDataTask extends AsyncTask<JSONObject, Void, JSONObject> {

    final SessionHeaderSection owner;
    private final String url;

    SessionDataTask(SessionHeaderSection owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        return AppUtils.postJsonObject(params[0], url);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (result == null || owner.getContext() == null)
            return;
        owner.setAttendanceState(result.optInt("comments"), result.optBoolean("attended"));
        owner.onDataLoaded(result);
    }
}
