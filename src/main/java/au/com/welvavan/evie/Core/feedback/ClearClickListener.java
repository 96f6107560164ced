package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * The view's tag is the index of its question in the form's questionHolders.
 */
class ClearClickListener implements View.OnClickListener {

    final FeedbackForm form;

    ClearClickListener(FeedbackForm f) {
        form = f;
    }

    @Override
    public void onClick(View v) {
        form.questionHolders.get((Integer) v.getTag()).input.clearAnswer();
    }
}
