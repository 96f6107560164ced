package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * Opens the licence information (AboutDetailsScreen) above the about page.
 */
class LicenceClickListener implements View.OnClickListener {

    final AboutFragment owner;

    LicenceClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openNextPage();
    }
}
