/*
 * Passes each click, with the clicked view, straight to InteractiveSessionActivity.sendComment,
 * keeping no state of its own besides that activity.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

class CommentSendClickListener implements View.OnClickListener {

    final InteractiveSessionActivity activity;

    CommentSendClickListener(InteractiveSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendComment(v);
    }
}
