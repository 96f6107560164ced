package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.network.UploadCallback;

import org.json.JSONObject;

/**
 * Hears the reply to a status posted with a photo.
 */
class PostImageUploadCallback implements UploadCallback {

    final PostStatusActivity activity;

    PostImageUploadCallback(PostStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadComplete(JSONObject response) {
        activity.finishPosting(response);
    }
}
