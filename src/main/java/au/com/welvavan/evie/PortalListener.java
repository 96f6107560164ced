package au.com.welvavan.evie;

import android.view.View;

import au.com.welvavan.evie.Models.portal.ScreenAction;

/**
 * A tile of a portal screen: its tag is the action to run.
 */
class PortalListener implements View.OnClickListener {
    final Loader loader;

    PortalListener(Loader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        if (!loader.navigating && v.getTag() instanceof ScreenAction) loader.runScreenAction((ScreenAction) v.getTag());
    }
}
