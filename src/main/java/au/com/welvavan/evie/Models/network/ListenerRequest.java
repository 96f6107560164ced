package au.com.welvavan.evie.Models.network;

import org.json.JSONObject;

/**
 * An ApiClient request: hands the reply to its listener.
 */
class ListenerRequest extends JsonResponseHandler {
    final ResponseListener listener;

    ListenerRequest(String url, ResponseListener listener) {
        super(url);
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
