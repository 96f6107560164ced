package au.com.welvavan.evie.Core.feedback;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.UserProfile;
import au.com.welvavan.evie.Models.storage.ProfileStorage;

/**
 * Signs out: forgets the profile data kept for the user, then the fragment tells the server and
 * drops the session.
 */
class LogOutTask extends AsyncTask<Void, Void, Void> {

    final HomeMenuFragment owner;
    final Context context;

    LogOutTask(HomeMenuFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ProfileStorage.saveProfileJson(context, UserProfile.getProfileId(context, AppUtils.getProjectId(context)), "");
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (owner.getActivity() != null) {
            owner.logOut();
        }
    }
}
