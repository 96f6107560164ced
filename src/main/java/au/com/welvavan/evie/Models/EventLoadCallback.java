/*
 * Receives EventLoadTask's result on the main thread and either moves the start-up on to the asset
 * check or stops on the network error.
 */
package au.com.welvavan.evie.Models;

import au.com.welvavan.gkofy17.R;

import java.util.HashMap;

/**
 * After the event load: the asset check, or the network error.
 */
class EventLoadCallback {
    final ProjectLoader owner;
    /**
     * The task's form parameters are kept so that checkAssets sends the same ones, e.g. identity
     * fields, with its asset list request.
     */
    final HashMap<String, String> formParams;

    EventLoadCallback(ProjectLoader owner, HashMap<String, String> formParams) {
        this.owner = owner;
        this.formParams = formParams;
    }

    void onEventsLoaded(boolean loaded) {
        if (loaded) {
            owner.checkAssets(formParams);
        } else {
            owner.view.showLargeMessage("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again.", R.drawable.loader_icon_network, false);
        }
    }
}
