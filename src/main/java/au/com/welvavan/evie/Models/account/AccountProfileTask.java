package au.com.welvavan.evie.Models.account;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Fetches the profile the device is signed in to for a SaveRequest.
 */
class AccountProfileTask extends JsonResponseHandler {

    final SaveRequest request;

    AccountProfileTask(SaveRequest request, String url) {
        super(url);
        this.request = request;
    }

    @Override
    public void onResponse(JSONObject response) {
        request.onProfileResponse(response);
    }
}
