/*
 * Serves as both click and reply listener, so one object posts the request and reacts to its
 * answer; unlike delete, success leaves the comment list unchanged.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.comments.Comment;
import au.com.welvavan.evie.Models.network.ApiClient;
import au.com.welvavan.evie.Models.network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the comment to the project and tells the user it was.
 */
class ReportCommentListener implements View.OnClickListener, ResponseListener {

    final CommentActivity activity;
    final Comment comment;

    ReportCommentListener(CommentActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        try {
            // The comment's key goes under commentId in ResourceStore's default body; if building
            // the body throws, the error is shown and nothing is posted.
            JSONObject payload = ResourceStore.createDefaultJson(activity).put("commentId", comment.key);
            ApiClient.post(activity, ApiUrls.reportCommentUrl, payload, this);
        } catch (JSONException e) {
            activity.showError();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // Success needs a non-null body with response 200; anything else, including a missing
        // field that optInt reads as 0, shows the error.
        if (response != null && response.optInt("response") == 200) {
            Toast.makeText(activity, "Thank you, the comment has been reported.", Toast.LENGTH_LONG).show();
        } else {
            activity.showError();
        }
    }
}
