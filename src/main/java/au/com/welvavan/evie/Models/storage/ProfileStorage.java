package au.com.welvavan.evie.Models.storage;

import android.content.Context;

import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's project data (the server's profile object, plus "profilePoints"), kept in
 * UserPref under the profile id.
 */
public class ProfileStorage {

    private static final String KEY = "KEY_PROFILE_DATA_";

    /**
     * Null when nothing readable is stored for the profile.
     */
    public static JSONObject load(Context context, String profileId) {
        try {
            return new JSONObject(AppUtils.getStringPreference(context, KEY + profileId));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveProfileJson(Context context, String profileId, String userData) {
        AppUtils.putStringPreference(context, KEY + profileId, userData);
    }

    /**
     * Adds the points to the stored data; without stored data they are kept alone.
     */
    public static void savePoints(Context context, String profileId, String points) {
        JSONObject data = load(context, profileId);
        try {
            saveProfileJson(context, profileId, (data == null ? new JSONObject() : data).put("profilePoints", points).toString());
        } catch (JSONException e) {
        }
    }
}
