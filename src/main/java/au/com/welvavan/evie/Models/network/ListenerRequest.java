package au.com.welvavan.evie.Models.network;

import org.json.JSONObject;

/**
 * An ApiClient request, or the reply to its upload: hands the reply to its listener.
 */
class ListenerRequest extends JsonResponseHandler implements UploadCallback {
    final ResponseListener listener;

    ListenerRequest(String url, ResponseListener listener) {
        super(url);
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public void onUploadComplete(JSONObject response) {
        listener.onResponse(response);
    }
}
