/*
 * Animator listener that writes each animated value into the height of ScheduleFragment's
 * clearBanner. requestLayout then applies it. The animator must produce ints, or the Integer cast
 * throws.
 */
package au.com.welvavan.evie.Core.feedback;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class ExpandHeightListener implements ValueAnimator.AnimatorUpdateListener {

    final ScheduleFragment owner;

    ExpandHeightListener(ScheduleFragment f) {
        owner = f;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        int height = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = owner.clearBanner.getLayoutParams();
        layoutParams.height = height;
        owner.clearBanner.requestLayout();

    }

}
