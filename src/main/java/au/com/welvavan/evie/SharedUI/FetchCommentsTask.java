/*
 * Forwards the reply for the comment list to CommentActivity: a null reply shows the error, and
 * any non-null body goes to loadComments without further checks.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Fetches the comments for the screen's list.
 */
class FetchCommentsTask extends JsonResponseHandler {

    final CommentActivity activity;

    FetchCommentsTask(CommentActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response == null) {
            activity.showError();
        } else {
            activity.loadComments(response);
        }
    }
}
