package au.com.welvavan.evie.Models;

import au.com.welvavan.gkofy17.R;

/**
 * Ends the start-up: after the asset check the loader checks the user and opens the app.
 */
class AssetCallback {
    final ProjectLoader owner;

    AssetCallback(ProjectLoader owner) {
        this.owner = owner;
    }

    void onAssetsChecked(boolean checked) {
        if (checked) {
            owner.view.onNeedsSetup();
        } else {
            owner.view.showLargeMessage("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again.", R.drawable.loader_icon_network, false);
        }
    }
}
