package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.network.UploadCallback;

import org.json.JSONObject;

/**
 * Hears the reply to a comment sent with a photo.
 */
class CommentImageUploadCallback implements UploadCallback {

    final CommentActivity activity;

    CommentImageUploadCallback(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadComplete(JSONObject response) {
        activity.finishSending(response);
    }
}
