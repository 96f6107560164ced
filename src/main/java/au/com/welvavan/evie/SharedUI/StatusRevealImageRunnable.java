package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.AppUtils;

/**
 * Shows the controls of the picked image.
 */
class StatusRevealImageRunnable implements Runnable {

    final PostStatusActivity activity;

    StatusRevealImageRunnable(PostStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.revealView(activity.imageSelector);
    }
}
