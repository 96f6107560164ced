package au.com.welvavan.evie.SharedUI;

/**
 * Starts the upload of a comment with a photo once the sending overlay is shown.
 */
class DelayedSendRunnable implements Runnable {

    final CommentActivity activity;
    final String comment;

    DelayedSendRunnable(CommentActivity activity, String comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void run() {
        activity.postComment(comment);
    }
}
