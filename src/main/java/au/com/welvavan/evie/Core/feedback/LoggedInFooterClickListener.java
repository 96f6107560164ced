/*
 * Tapping the footer shown to a signed-in user calls the owner's startLogOut, with no prompt here
 * first.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * Signs the user out.
 */
class LoggedInFooterClickListener implements View.OnClickListener {

    final HomeMenuFragment owner;

    LoggedInFooterClickListener(HomeMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startLogOut();
    }
}
