/*
 * Each click calls InteractiveQuestionView.submitAnswer; the clicked view itself is not used.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

class VoteClickListener implements View.OnClickListener {

    final InteractiveQuestionView view;

    VoteClickListener(InteractiveQuestionView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.submitAnswer();
    }
}
