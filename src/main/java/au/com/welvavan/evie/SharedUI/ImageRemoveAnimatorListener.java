package au.com.welvavan.evie.SharedUI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

/**
 * Once the image controls have slid away, takes them out of the layout and forgets the preview
 * and its rotation.
 */
class ImageRemoveAnimatorListener extends AnimatorListenerAdapter {

    final BaseImageSelectActivity activity;

    ImageRemoveAnimatorListener(BaseImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.imageSelector != null) {
            ((ViewGroup) activity.imageSelector.getParent()).removeView(activity.imageSelector);
        }
        activity.imageSelector = null;
        activity.previewImage = null;
        activity.rotation = 0;
    }
}
