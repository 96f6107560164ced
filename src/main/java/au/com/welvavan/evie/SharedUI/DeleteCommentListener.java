/*
 * Serves as a comment's delete button and as the listener for that request's reply, so one object
 * both posts the comment key and decides what follows.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.comments.Comment;
import au.com.welvavan.evie.Models.network.ApiClient;
import au.com.welvavan.evie.Models.network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes the user's own comment, then fetches the list again.
 */
class DeleteCommentListener implements View.OnClickListener, ResponseListener {

    final CommentActivity activity;
    final Comment comment;

    DeleteCommentListener(CommentActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        try {
            // Adds the comment's key under commentId to ResourceStore's default body; if building
            // the body throws, the error is shown and nothing is posted.
            JSONObject payload = ResourceStore.createDefaultJson(activity).put("commentId", comment.key);
            ApiClient.post(activity, ApiUrls.deleteCommentUrl, payload, this);
        } catch (JSONException e) {
            activity.showError();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // Only a reply whose response field is 200 refreshes the list; a null reply or any other
        // code shows the error.
        if (response != null && response.optInt("response") == 200) {
            activity.fetchComments();
        } else {
            activity.showError();
        }
    }
}
