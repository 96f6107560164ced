/*
 * Handles the result of the content update request that ProjectLoader.updateContent starts:
 * success moves on to loading events, and each error code picks a recovery step on the owning
 * loader. Branches that restart raise owner.retryCount first, so checkBuildAndStart can end a loop
 * of failures.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.g.ServerRequest;
import au.com.welvavan.evie.Views.MessageDialog;
import au.com.welvavan.gkofy17.R;

import java.util.HashMap;

class ServerErrorHandler extends ServerRequest
{
	final ProjectLoader owner;

	ServerErrorHandler(ProjectLoader projectLoader, Context context)
	{
		super(context);
		owner = projectLoader;
	}

	@Override
	public void onSuccess(
	    HashMap<String, String> formParams)
	{
		owner.loadEvents(formParams);
	}

	@Override
	public void handleError(
	    int errorCode,
	    String errorMessage)
	{
		switch (errorCode)
		{
			case 301:
				// 301 clears only the profile data and keeps the build type and project id, so the
				// restart tries the same project again.
				UserProfile.clearProfileData(owner.context, AppUtils.getStringPreference(owner.context, "KEY_PROJECT_ID"));
				owner.retryCount++;
				owner.checkBuildAndStart();
				break;

			case 403:
			case 410:
				// 403 and 410 delete the profile and reset the project to build type 0, so the
				// restart leads to the project flow.
				UserProfile.deleteProfile(owner.context, AppUtils.getStringPreference(owner.context, "KEY_PROJECT_ID"));
				ProjectLoader.resetProject(owner.context);
				owner.retryCount++;
				owner.checkBuildAndStart();
				break;

			case 405:
			case 406:
				// Only 406 deletes the profile; both codes reset the project.
				if (errorCode == 406)
				{
					UserProfile.deleteProfile(owner.context, AppUtils.getStringPreference(owner.context, "KEY_PROJECT_ID"));
				}

				ProjectLoader.resetProject(owner.context);
				owner.retryCount++;

				// A VALID UUID IN THE ERROR MESSAGE IS A PROJECT ID
				if (AppUtils.isValidUuid(errorMessage))
				{
					// This path calls contactServer directly and skips the retry check in
					// checkBuildAndStart.
					owner.contactServer(errorMessage, 1); //errorMessage = projectId
				}
				else
				{
					owner.checkBuildAndStart();
				}
				break;

			case 418:
				MessageDialog messageDialog = new MessageDialog(owner.context);
				messageDialog.setTitle("Update Required");
				messageDialog.setMessage("This App requires an update to continue. Tap \"Ok\" to visit the Google Play Store to download the update.");
				// The error message goes to the Ok listener; cancelling the dialog goes to a
				// separate listener.
				messageDialog.setOkButton("Ok", new UpdateClickListener(this, errorMessage, messageDialog));
				messageDialog.hideCancelButton();
				messageDialog.setOnCancelListener(new UpdateCancelListener(this));
				messageDialog.show();
				break;

			case 500:
				// A network failure does not raise retryCount and does not restart.
				owner.view.showLargeMessage("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again.", R.drawable.loader_icon_network, false);
				break;

			default:
				// Any other code fetches the config.
				owner.fetchConfig();
				break;
		}
	}
}
