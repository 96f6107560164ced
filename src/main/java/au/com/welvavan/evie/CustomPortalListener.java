package au.com.welvavan.evie;

import android.view.View;

/**
 * The custom portal (portalType 5) is one image; a tap on it opens the list of all events.
 */
class CustomPortalListener implements View.OnClickListener {
    final Loader loader;

    CustomPortalListener(Loader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        if (!loader.navigating) {
            loader.removePortalView();
            loader.showAllApps();
        }
    }
}
