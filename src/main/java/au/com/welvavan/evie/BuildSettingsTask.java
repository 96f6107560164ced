package au.com.welvavan.evie;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONObject;

/**
 * Posts the build id and hands the build settings (events and design) to the loader.
 */
class BuildSettingsTask extends AsyncTask<JSONObject, Void, JSONObject> {
    final Loader loader;
    final String url;

    BuildSettingsTask(Loader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... request) {
        return AppUtils.postJsonObject(request[0], url);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (result == null) {
            loader.showNetworkError();
            return;
        }
        loader.buildSettings = result;
        loader.applyBuildConfig(result);
    }
}
