package au.com.welvavan.evie.SharedUI;

import android.app.Activity;

/**
 * Closes the status screen once the post has gone.
 */
class PostStatusFinishRunnable implements Runnable {

    final PostStatusActivity activity;

    PostStatusFinishRunnable(PostStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
