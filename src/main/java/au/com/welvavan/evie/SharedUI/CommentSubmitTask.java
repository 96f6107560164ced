/*
 * Hands the server's reply to a text comment, whatever it is, straight to
 * CommentActivity.finishSending, the same method the photo upload path reports to.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Sends a text comment.
 */
class CommentSubmitTask extends JsonResponseHandler {

    final CommentActivity activity;

    CommentSubmitTask(CommentActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.finishSending(response);
    }
}
