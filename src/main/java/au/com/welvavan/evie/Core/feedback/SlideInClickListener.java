/*
 * Opens ScheduleFragment's filter page. It sets filterOpen and makes the page visible. It slides
 * the page vertically from one parent height below its place to its place over 300 ms, then fills
 * the page with populateFilterPage.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class SlideInClickListener implements View.OnClickListener {

    final ScheduleFragment owner;

    SlideInClickListener(ScheduleFragment f) {
        owner = f;
    }

    @Override
    public void onClick(View v) {

        owner.filterOpen = true;
        // Made visible before the animation starts, because a GONE view draws nothing, animation
        // included.
        owner.filterPage.setVisibility(View.VISIBLE);

        AnimationSet set = new AnimationSet(false);

        TranslateAnimation slideInFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f

        );

        slideInFromRight.setDuration(300);
        set.addAnimation(slideInFromRight);
        owner.filterPage.startAnimation(set);

        owner.populateFilterPage();

    }

}
