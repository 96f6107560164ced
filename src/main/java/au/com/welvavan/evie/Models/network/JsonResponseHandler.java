package au.com.welvavan.evie.Models.network;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONObject;

/**
 * Posts one JSON object to url off the main thread and hands the reply to onResponse on the main
 * thread; null when the request failed or the reply was not a JSON object.
 */
public abstract class JsonResponseHandler extends AsyncTask<JSONObject, Void, JSONObject> {
    private final String url;

    public JsonResponseHandler(String url) {
        this.url = url;
    }

    public abstract void onResponse(JSONObject response);

    @Override
    protected JSONObject doInBackground(JSONObject... payload) {
        return AppUtils.postJsonObject(payload[0], url);
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        onResponse(response);
    }
}
