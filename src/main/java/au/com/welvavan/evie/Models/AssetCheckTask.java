package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks ApiUrls.assetListUrl which files the project's content names, and downloads from
 * ApiUrls.imageBaseUrl into the file cache those that are neither APK assets nor cached. A file
 * that fails to download is left for the screens to fetch; only a failed list request fails the
 * check.
 */
class AssetCheckTask extends AsyncTask<HashMap<String, String>, Integer, Boolean> {
    final ProjectLoader owner;
    final Context context;
    final AssetCallback callback;
    final int requestVersion;
    private int missingCount;

    AssetCheckTask(ProjectLoader owner, Context context, AssetCallback callback, int requestVersion) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        this.requestVersion = requestVersion;
    }

    @Override
    protected Boolean doInBackground(HashMap<String, String>... formParams) {
        try {
            JSONObject request = new JSONObject(formParams[0]);
            request.put("requestVersion", requestVersion);
            JSONObject reply = AppUtils.postJsonObject(request, ApiUrls.assetListUrl);
            if (reply == null || reply.getInt("response") != 200)
                return false;
            JSONArray assets = reply.getJSONArray("assets");
            ResourceStore store = ResourceStore.getInstance(context);
            ArrayList<String> missing = new ArrayList<>();
            for (int i = 0; i < assets.length(); i++) {
                String name = assets.getString(i);
                if (!store.isAsset(name) && !ImageLoader.isInFileCache(name, context))
                    missing.add(name);
            }
            missingCount = missing.size();
            for (int i = 0; i < missing.size(); i++) {
                publishProgress(i + 1);
                ImageLoader.downloadBitmap(context, ApiUrls.imageBaseUrl, missing.get(i));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... done) {
        owner.view.showLoading("Downloading assets " + done[0] + " of " + missingCount + "...");
    }

    @Override
    protected void onPostExecute(Boolean checked) {
        callback.onAssetsChecked(checked);
    }
}
