/*
 * Opens a SelectionQuestion's choice list when its row is tapped, through showChoices with that
 * question's min, max and other settings.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

class ChoiceRowClickListener implements View.OnClickListener {

    final SelectionQuestion question;

    ChoiceRowClickListener(SelectionQuestion question) {
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        question.showChoices();
    }
}
