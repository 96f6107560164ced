/*
 * Handles a click in a PostStatusActivity by hiding the keyboard for the clicked view, reading the
 * comment EditText's current text and passing it, possibly empty, to submitPost.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;
import android.widget.EditText;

import au.com.welvavan.gkofy17.R;

class PostStatusClickListener implements View.OnClickListener {

    final PostStatusActivity activity;

    PostStatusClickListener(PostStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard(v);
        EditText commentText = (EditText)activity.findViewById(R.id.comment_text);
        String commentBody = commentText.getText().toString();
        activity.submitPost(commentBody);
    }
}
