/*
 * Reveals a comment layout from a given point through AppUtils.revealViewAt, then asks the input
 * method to show the soft keyboard for a PostStatusActivity's comment EditText. The offsets are
 * passed through unchanged as the reveal origin.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.gkofy17.R;

class FocusCommentRunnable implements Runnable {

    final PostStatusActivity activity;
    final RelativeLayout layout;
    final int offsetX;
    final int offsetY;

    FocusCommentRunnable(PostStatusActivity activity, RelativeLayout layout, int offsetX, int offsetY) {
        this.activity = activity;
        this.layout = layout;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void run() {
        AppUtils.revealViewAt(layout, offsetX, offsetY);
        EditText commentText = (EditText) activity.findViewById(R.id.comment_text);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not coming from an explicit user action, so the
        // system may decline to show the keyboard.
        imm.showSoftInput(commentText, InputMethodManager.SHOW_IMPLICIT);
    }
}
