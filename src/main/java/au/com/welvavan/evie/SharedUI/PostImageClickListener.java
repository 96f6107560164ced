package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Shows the status photo, whose key is the view's tag, full size.
 */
class PostImageClickListener implements View.OnClickListener {

    final CommentActivity activity;

    PostImageClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openFullImage((String) v.getTag());
    }
}
