package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * Opens the page that changes the user's header picture.
 */
class AccountOptionClickListener implements View.OnClickListener {

    final HomeMenuFragment owner;

    AccountOptionClickListener(HomeMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getScreenCallbacks().openScreen(new HeaderImageFragment(), owner.pageIndex, true);
    }
}
