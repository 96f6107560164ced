/*
 * Hands the reply to a submitted vote answer, unexamined, to
 * InteractiveQuestionView.handleResponse, leaving every success and error check to that view.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

class SubmitAnswerTask extends JsonResponseHandler {

    final InteractiveQuestionView view;

    SubmitAnswerTask(InteractiveQuestionView view, String url) {
        super(url);
        this.view = view;
    }

    @Override
    public void onResponse(JSONObject response) {
        view.handleResponse(response);
    }
}
