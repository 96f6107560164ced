/*
 * Finishes the filter page's slide-out. When the set ends, the listener detaches itself from the
 * set and sets the page, reached through the slide-out listener's owner, to GONE. The page then
 * stops drawing and taking touches.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

class HideAnimationListener implements Animation.AnimationListener {

    final SlideOutClickListener slideOutListener;
    final AnimationSet animationSet;

    HideAnimationListener(SlideOutClickListener l, AnimationSet a) {
        slideOutListener = l;
        animationSet = a;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        animationSet.setAnimationListener(null);

        slideOutListener.owner.filterPage.setVisibility(View.GONE);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
