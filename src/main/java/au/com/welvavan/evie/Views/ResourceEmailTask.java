package au.com.welvavan.evie.Views;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONObject;

/**
 * Asks the server to email the event's resources to the address the user typed.
 */
class ResourceEmailTask extends AsyncTask<JSONObject, Void, JSONObject> {
    final LoginDialog dialog;
    final String url;

    ResourceEmailTask(LoginDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... request) {
        return AppUtils.postJsonObject(request[0], url);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        dialog.showResult(result != null && result.optInt("response") == 200);
    }
}
