package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Opens the image picker for a photo to send with the comment or status.
 */
class PicClickListener implements View.OnClickListener {

    final BaseImageSelectActivity activity;

    PicClickListener(BaseImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startImagePicker();
    }
}
