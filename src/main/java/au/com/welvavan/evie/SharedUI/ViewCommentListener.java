package au.com.welvavan.evie.SharedUI;

import android.view.View;

import au.com.welvavan.evie.Models.comments.Comment;

/**
 * "View <author>", or the status author's picture, hands the author's profile back to the screen
 * that opened the comments.
 */
class ViewCommentListener implements View.OnClickListener {

    final CommentActivity activity;
    final Comment comment;

    ViewCommentListener(CommentActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        activity.returnProfileResult(comment.authorId);
    }
}
