package au.com.welvavan.evie.Models;

import android.content.Context;

/**
 * The version of the current project's content, as the server sent it with the content.
 */
public class DataVersionStore {

    public static void setContentVersion(Context context, int version) {
        AppUtils.putIntPreference(context, "KEY_DATA_VERSION_" + AppUtils.getProjectId(context), version);
    }

    /**
     * [0] is the content version; 0 before any content was stored.
     */
    public static int[] getVersions(Context context) {
        return new int[] { AppUtils.getIntPreference(context, "KEY_DATA_VERSION_" + AppUtils.getProjectId(context)) };
    }
}
