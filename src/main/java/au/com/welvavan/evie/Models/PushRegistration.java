package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * The device's push id. execute() registers the device at ApiUrls.pushRegisterUrl and keeps the
 * id the server gives it in UserPref under "KEY_PUSH_ID".
 */
public class PushRegistration extends AsyncTask<Void, Void, String> {
    private final Context context;
    private JSONObject request;

    public PushRegistration(Context context) {
        this.context = context;
    }

    /**
     * "" before the first registration.
     */
    public String getPushId() {
        return AppUtils.getStringPreference(context, "KEY_PUSH_ID");
    }

    public boolean hasPushId() {
        return getPushId().length() > 0;
    }

    @Override
    protected void onPreExecute() {
        // Built on the main thread, where Loader resets the shared ResourceStore.
        request = ResourceStore.createDefaultJson(context);
    }

    @Override
    protected String doInBackground(Void... params) {
        JSONObject reply = AppUtils.postJsonObject(request, ApiUrls.pushRegisterUrl);
        return reply == null ? "" : reply.optString("pushId");
    }

    @Override
    protected void onPostExecute(String pushId) {
        if (pushId.length() > 0) {
            AppUtils.putStringPreference(context, "KEY_PUSH_ID", pushId);
        }
    }
}
