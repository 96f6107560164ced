package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

class SubmitAnswerTask extends JsonResponseHandler {

    final InteractiveQuestionView view;

    SubmitAnswerTask(InteractiveQuestionView v, String url) {
        super(url);
        view = v;
    }

    @Override
    public void onResponse(JSONObject response) {
        view.handleResponse(response);
    }
}
