package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * The email entry (label 57) for a user in a project without profiles: emails the notes and saved contacts.
 */
class NoProfileSettingClickListener implements View.OnClickListener {

    final HomeMenuFragment owner;

    NoProfileSettingClickListener(HomeMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showAboutDialog();
    }
}
