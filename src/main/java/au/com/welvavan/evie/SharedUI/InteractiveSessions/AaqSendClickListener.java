/*
 * Passes each click, with the clicked view, straight to InteractiveSessionActivity.sendQuestion;
 * it holds no state beyond that activity.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

class AaqSendClickListener implements View.OnClickListener {

    final InteractiveSessionActivity activity;

    AaqSendClickListener(InteractiveSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendQuestion(v);
    }
}
