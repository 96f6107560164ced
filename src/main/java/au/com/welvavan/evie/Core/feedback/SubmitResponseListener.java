/*
 * Response callback for a feedback form submit. It removes the loading message first, then passes
 * the reply to the form.
 */
package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Models.network.ResponseListener;

import org.json.JSONObject;

class SubmitResponseListener implements ResponseListener {

    final FeedbackForm form;

    SubmitResponseListener(FeedbackForm f) {
        form = f;
    }

    @Override
    public void onResponse(JSONObject response) {
        form.hideLoadingMessage();
        form.handleSubmitResponse(response);
    }
}
