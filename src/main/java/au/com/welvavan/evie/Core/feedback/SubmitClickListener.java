/*
 * Click handler for the submit button. It only calls the screen's submitQuestion.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final AskQuestionScreen owner;

    SubmitClickListener(AskQuestionScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitQuestion();
    }
}
