/*
 * Handles the server's answer to the auth request: no answer shows the network error, a response
 * code other than 200 shows the server's message, and success writes the returned identity into
 * the current project's stored profile before the loader opens the main activity.
 */
package au.com.welvavan.evie;

import android.content.Context;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.UserProfile;
import au.com.welvavan.evie.Models.network.JsonResponseHandler;
import au.com.welvavan.gkofy17.R;

import org.json.JSONObject;

/**
 * authMode 2: asks the server for this device's profile in the project, saves it and opens the
 * event. Without one the loader shows the server's message.
 */
class AuthRequestTask extends JsonResponseHandler {
    final Loader loader;
    final Context context;

    AuthRequestTask(Loader loader, Context context) {
        super(ApiUrls.authUrl);
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject result) {
        if (result == null) {
            loader.showNetworkError();
        }
        else if (result.optInt("response") != 200) {
            // optInt gives 0 when "response" is missing, so such a reply is also treated as an
            // error.
            loader.showLargeMessage("Error", result.optString("message"), R.drawable.loader_icon_code, false);
        }
        else {
            UserProfile profile = new UserProfile();
            // Loading the saved profile first keeps its other stored fields through the save
            // below.
            profile.load(context, AppUtils.getProjectId(context));
            // optString returns an empty string for a missing key, so an absent field blanks the
            // stored value.
            profile.profileId = result.optString("profileId");
            profile.firstName = result.optString("firstName");
            profile.lastName = result.optString("lastName");
            profile.email = result.optString("email");
            profile.save(context);
            loader.launchMainActivity();
        }
    }
}
