/*
 * Focus listener for the question field. When focus leaves, it gets the input method manager from
 * the owning screen's activity and hides the keyboard tied to the field's window.
 */
package au.com.welvavan.evie.Core.feedback;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Puts the keyboard away when the question field loses focus.
 */
class QuestionFocusListener implements View.OnFocusChangeListener {

    final AskQuestionScreen owner;

    QuestionFocusListener(AskQuestionScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus does nothing here, so showing the keyboard is left to the system.
        if (!hasFocus)
            ((InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
