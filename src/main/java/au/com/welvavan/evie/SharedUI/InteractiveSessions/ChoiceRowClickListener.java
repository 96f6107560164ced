package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

class ChoiceRowClickListener implements View.OnClickListener {

    final SelectionQuestion question;

    ChoiceRowClickListener(SelectionQuestion q) {
        question = q;
    }

    @Override
    public void onClick(View v) {
        question.showChoices();
    }
}
