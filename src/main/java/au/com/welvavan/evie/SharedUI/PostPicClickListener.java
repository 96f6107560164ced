package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Opens the image picker for a photo to post with the status.
 */
class PostPicClickListener implements View.OnClickListener {

    final PostStatusActivity activity;

    PostPicClickListener(PostStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startImagePicker();
    }
}
