/*
 * Reads activity.imageSelector when it runs, not when it is created, and passes that view to
 * AppUtils.revealView.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.AppUtils;

/**
 * Shows the controls of the picked image.
 */
class RevealImageRunnable implements Runnable {

    final BaseImageSelectActivity activity;

    RevealImageRunnable(BaseImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.revealView(activity.imageSelector);
    }
}
