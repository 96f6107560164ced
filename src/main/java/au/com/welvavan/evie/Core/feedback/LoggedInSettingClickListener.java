package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * The email entry (label 57), whether a user is signed in or not: emails the notes and saved
 * contacts.
 */
class LoggedInSettingClickListener implements View.OnClickListener {

    final HomeMenuFragment owner;

    LoggedInSettingClickListener(HomeMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showEmailExportDialog();
    }
}
