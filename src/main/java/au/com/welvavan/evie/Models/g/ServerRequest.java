package au.com.welvavan.evie.Models.g;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DataVersionStore;
import au.com.welvavan.evie.Models.DatabaseSetup;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.UserProfile;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The content update. Posts the request fields and the chosen language to ApiUrls.contentUrl and
 * stores the reply: the content tables, the project's feature flags under
 * "KEY_PROJECT_ELEMENTS_" plus the project id, and the data version. A reply whose "response" is
 * not 200 goes to handleError with its "message"; no reply, or one that cannot be stored, goes
 * there as 500.
 */
public abstract class ServerRequest extends AsyncTask<Void, Void, JSONObject> {
    protected final Context context;
    private JSONObject request;

    public ServerRequest(Context context) {
        this.context = context;
    }

    public abstract void handleError(int errorCode, String errorMessage);

    /**
     * The new content is stored. formParams holds the request fields for the requests that follow.
     */
    public abstract void onSuccess(HashMap<String, String> formParams);

    @Override
    protected void onPreExecute() {
        // The store may still hold the project that was open before.
        ResourceStore.reset();
        String projectId = AppUtils.getProjectId(context);
        UserProfile profile = new UserProfile();
        profile.load(context, projectId);
        request = ResourceStore.createRequestJson(context, 1);
        try {
            request.put("language", profile.language);
        } catch (Exception e) {
        }
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        JSONObject reply = AppUtils.postJsonObject(request, ApiUrls.contentUrl);
        try {
            if (reply != null && reply.getInt("response") == 200) {
                DatabaseSetup.storeContent(context, reply.getJSONObject("tables"), true);
                AppUtils.putIntPreference(context, "KEY_PROJECT_ELEMENTS_" + request.getString("projectId"), reply.getInt("featureFlags"));
                DataVersionStore.setContentVersion(context, reply.getInt("dataVersion"));
            }
            return reply;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        int code = reply == null ? 500 : reply.optInt("response", 500);
        if (code != 200) {
            handleError(code, reply == null ? "" : reply.optString("message"));
            return;
        }
        HashMap<String, String> formParams = new HashMap<>();
        for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
            String key = keys.next();
            formParams.put(key, request.optString(key));
        }
        // The store may have been read from the old content while the new one downloaded.
        ResourceStore.reset();
        onSuccess(formParams);
    }
}
