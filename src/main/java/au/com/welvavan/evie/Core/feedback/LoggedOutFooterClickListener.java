package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * Opens the account pages to sign in or create an account.
 */
class LoggedOutFooterClickListener implements View.OnClickListener {

    final HomeMenuFragment owner;

    LoggedOutFooterClickListener(HomeMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openHost();
    }
}
