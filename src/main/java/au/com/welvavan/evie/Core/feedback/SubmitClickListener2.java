package au.com.welvavan.evie.Core.feedback;

import android.view.View;

import au.com.welvavan.evie.Models.ResourceStore;

class SubmitClickListener2 implements View.OnClickListener {

    final FeedbackForm form;
    final ResourceStore store;

    SubmitClickListener2(FeedbackForm f, ResourceStore s) {
        form = f;
        store = s;
    }

    @Override
    public void onClick(View v) {
        form.submitIfValid(store);
    }
}
