/*
 * Hands the reply to a posted text status, unchecked, to PostStatusActivity.finishPosting, the
 * same method the photo upload path reports to.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Posts a text status.
 */
class PostStatusTask extends JsonResponseHandler {

    final PostStatusActivity activity;

    PostStatusTask(PostStatusActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.finishPosting(response);
    }
}
