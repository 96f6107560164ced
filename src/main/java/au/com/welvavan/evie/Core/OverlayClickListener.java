package au.com.welvavan.evie.Core;

import android.view.View;

/**
 * A tap anywhere on the overlay closes it.
 */
class OverlayClickListener implements View.OnClickListener {

    final CoreAchievementOverlay owner;

    OverlayClickListener(CoreAchievementOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
