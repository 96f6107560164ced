package au.com.welvavan.evie.Views;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Asks the server to email the event's resources to the address the user typed.
 */
class ResourceEmailTask extends JsonResponseHandler {
    final LoginDialog dialog;

    ResourceEmailTask(LoginDialog dialog, String url) {
        super(url);
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject result) {
        dialog.showResult(result != null && result.optInt("response") == 200);
    }
}
