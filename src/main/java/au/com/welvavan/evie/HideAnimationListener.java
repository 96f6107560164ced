package au.com.welvavan.evie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends Loader.hideView: the faded view is removed and input is taken again.
 */
class HideAnimationListener extends AnimatorListenerAdapter {
    final Loader loader;
    final View view;

    HideAnimationListener(Loader loader, View view) {
        this.loader = loader;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        loader.removeView(view);
        loader.navigating = false;
    }
}
