package au.com.welvavan.evie.Models;

import android.os.AsyncTask;

import au.com.welvavan.gkofy17.R;

import org.json.JSONObject;

/**
 * Fetches the server's config after an unknown content-update code, then retries the start. The
 * retry counts, so repeated unknown codes end at checkBuildAndStart's limit.
 */
class ConfigTask extends AsyncTask<Void, Void, JSONObject> {
    final ProjectLoader owner;
    final String url;

    ConfigTask(ProjectLoader owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return AppUtils.fetchJsonObject(url);
    }

    @Override
    protected void onPostExecute(JSONObject config) {
        if (config == null) {
            owner.view.showLargeMessage("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again.", R.drawable.loader_icon_network, false);
            return;
        }
        owner.retryCount++;
        owner.checkBuildAndStart();
    }
}
