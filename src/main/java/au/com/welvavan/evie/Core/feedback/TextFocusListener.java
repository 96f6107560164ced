package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * Leaving a text answer checks its question again, so a required one left blank is marked.
 */
class TextFocusListener implements View.OnFocusChangeListener {

    final FeedbackForm form;

    TextFocusListener(FeedbackForm f) {
        form = f;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            for (TextStateHelper helper : form.questionHolders) {
                if (helper.input == v) {
                    helper.validate();
                }
            }
        }
    }
}
