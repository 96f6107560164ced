package au.com.welvavan.evie.Core.feedback;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONObject;

/**
 * Posts the question with the submit button disabled; the reply, null when none came, goes to the
 * screen.
 */
class SubmitQuestionTask extends AsyncTask<JSONObject, Void, JSONObject> {

    final AskQuestionScreen owner;
    private final String url;

    SubmitQuestionTask(AskQuestionScreen owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        owner.submitButton.setEnabled(false);
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        return AppUtils.postJsonObject(params[0], url);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (owner.getActivity() != null)
            owner.handleSubmitResponse(result);
    }
}
