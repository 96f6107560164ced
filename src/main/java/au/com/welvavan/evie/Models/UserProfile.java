package au.com.welvavan.evie.Models;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the app keeps for one project: the server's answer to the access request, the chosen
 * language and the signed-in user. Saved as JSON in UserPref under "KEY_USER_PROFILE_" plus the
 * project id.
 */
public class UserProfile {

    private static final String KEY = "KEY_USER_PROFILE_";

    public String profileId = "";
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String language = "";
    public String appName = "";
    public String appDescription = "";
    public String icon = "";
    /**
     * Empty until the server has answered an access request for this project.
     */
    public String apiAddress = "";
    private boolean accessGranted;
    private String projectId = "";

    /**
     * A project with nothing saved gives empty fields.
     */
    public void load(Context context, String projectId) {
        this.projectId = projectId;
        JSONObject json;
        try {
            json = new JSONObject(AppUtils.getStringPreference(context, KEY + projectId));
        } catch (JSONException e) {
            json = new JSONObject();
        }
        profileId = json.optString("profileId");
        firstName = json.optString("firstName");
        lastName = json.optString("lastName");
        email = json.optString("email");
        language = json.optString("language");
        appName = json.optString("appName");
        appDescription = json.optString("appDescription");
        icon = json.optString("icon");
        apiAddress = json.optString("apiAddress");
        accessGranted = json.optBoolean("accessGranted");
    }

    /**
     * Saves under the project id given to load.
     */
    public void save(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("profileId", profileId).put("firstName", firstName).put("lastName", lastName)
                    .put("email", email).put("language", language).put("appName", appName)
                    .put("appDescription", appDescription).put("icon", icon)
                    .put("apiAddress", apiAddress).put("accessGranted", accessGranted);
        } catch (JSONException e) {
            return;
        }
        AppUtils.putStringPreference(context, KEY + projectId, json.toString());
    }

    /**
     * A user is logged in while the profile holds a valid profile id.
     */
    public boolean isLoggedIn() {
        return AppUtils.isValidUuid(profileId);
    }

    public static String getProfileId(Context context, String projectId) {
        UserProfile profile = new UserProfile();
        profile.load(context, projectId);
        return profile.profileId;
    }

    /**
     * True once the current project's access code has been accepted (grantAccess).
     */
    public static boolean isSignedIn(Context context) {
        UserProfile profile = new UserProfile();
        profile.load(context, AppUtils.getProjectId(context));
        return profile.accessGranted;
    }

    public static void grantAccess(Context context) {
        UserProfile profile = new UserProfile();
        profile.load(context, AppUtils.getProjectId(context));
        profile.accessGranted = true;
        profile.save(context);
    }

    /**
     * Forgets the server's answer, so the next start asks for the project again; the user stays.
     */
    public static void clearProfileData(Context context, String projectId) {
        UserProfile profile = new UserProfile();
        profile.load(context, projectId);
        profile.apiAddress = "";
        profile.save(context);
    }

    public static void deleteProfile(Context context, String projectId) {
        AppUtils.putStringPreference(context, KEY + projectId, "");
    }
}
