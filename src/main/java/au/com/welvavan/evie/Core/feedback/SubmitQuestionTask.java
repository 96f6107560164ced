package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Posts the question with the submit button disabled; the reply, null when none came, goes to the
 * screen.
 */
class SubmitQuestionTask extends JsonResponseHandler {

    final AskQuestionScreen owner;

    SubmitQuestionTask(AskQuestionScreen owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        owner.submitButton.setEnabled(false);
    }

    @Override
    public void onResponse(JSONObject result) {
        if (owner.getActivity() != null)
            owner.handleSubmitResponse(result);
    }
}
