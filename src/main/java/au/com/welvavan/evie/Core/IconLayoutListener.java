package au.com.welvavan.evie.Core;

import android.view.ViewTreeObserver;

/**
 * Once the icon is laid out, hides the icon, its background and its stars until the animation
 * reveals them, unless it has already started.
 */
class IconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CoreAchievementOverlay owner;

    IconLayoutListener(CoreAchievementOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.iconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!owner.animationStarted) {
            owner.iconBackgroundView.setAlpha(0f);
            owner.iconView.setAlpha(0f);
            owner.starsView.setAlpha(0f);
        }
    }
}
