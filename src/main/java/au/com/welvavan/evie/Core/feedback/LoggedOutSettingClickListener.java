package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * The email entry (label 57) for a user signed out: emails the notes and saved contacts.
 */
class LoggedOutSettingClickListener implements View.OnClickListener {

    final HomeMenuFragment owner;

    LoggedOutSettingClickListener(HomeMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showAboutDialog();
    }
}
