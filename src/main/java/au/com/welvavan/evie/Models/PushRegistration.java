package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;

/**
 * The device's push registration. The push id is kept in UserPref under KEY_PUSH_ID. A token
 * comes only from a messaging service, which this build does not include, so execute() finds
 * none and the id stays empty.
 */
public class PushRegistration extends AsyncTask<Void, Void, Void> {

    private final Context context;

    public PushRegistration(Context context) {
        this.context = context;
    }

    public String getPushId() {
        return AppUtils.getStringPreference(context, "KEY_PUSH_ID");
    }

    public boolean hasPushId() {
        return getPushId().length() > 0;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Logger.logInfo("No messaging service: push is not registered");
        return null;
    }
}
