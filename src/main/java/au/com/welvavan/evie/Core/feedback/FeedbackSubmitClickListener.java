/*
 * The submit button of a feedback form: each tap hands the form the resource store and leaves
 * validation to submitIfValid.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;

import au.com.welvavan.evie.Models.ResourceStore;

class FeedbackSubmitClickListener implements View.OnClickListener {

    final FeedbackForm form;
    final ResourceStore store;

    FeedbackSubmitClickListener(FeedbackForm f, ResourceStore s) {
        form = f;
        store = s;
    }

    @Override
    public void onClick(View v) {
        form.submitIfValid(store);
    }
}
