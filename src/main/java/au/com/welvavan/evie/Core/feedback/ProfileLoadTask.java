/*
 * Receives the profile JSON for a ProfilePage. If the page still has a host activity, it hides the
 * loading message. A null response then shows an empty no-data message; any other response is
 * stored in profileData and populateView is called.
 */
package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;
import au.com.welvavan.gkofy17.R;

import org.json.JSONObject;

class ProfileLoadTask extends JsonResponseHandler {

	final ProfilePage profile;
	
	ProfileLoadTask(ProfilePage page, String url) {
		super(url);
		this.profile = page;		
	}
	
	@Override
	public void onResponse(JSONObject response) {
		if (profile.getHostActivity() != null) {
			profile.hideLoadingMessage();
			if (response == null) {
				profile.showMessage(null, "", R.drawable.no_data);
			} else {
				profile.profileData = response;
				profile.populateView();
			}
		}
	}

}
