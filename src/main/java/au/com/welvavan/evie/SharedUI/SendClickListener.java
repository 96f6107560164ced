/*
 * Reads the comment box at click time and passes its text, untrimmed and unchecked, to
 * CommentActivity.submitComment after hiding the keyboard.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Hides the keyboard, then submits the typed comment.
 */
class SendClickListener implements View.OnClickListener {

    final CommentActivity activity;

    SendClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard(v);
        activity.submitComment(activity.commentText.getText().toString());
    }
}
