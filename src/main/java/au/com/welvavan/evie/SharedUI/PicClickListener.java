package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Opens the image picker for a photo to send with the comment.
 */
class PicClickListener implements View.OnClickListener {

    final CommentActivity activity;

    PicClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startImagePicker();
    }
}
