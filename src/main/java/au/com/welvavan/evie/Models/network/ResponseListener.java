package au.com.welvavan.evie.Models.network;

import org.json.JSONObject;

/**
 * Hears the reply to an ApiClient.post; null when the request failed.
 */
public interface ResponseListener {

    void onResponse(JSONObject response);
}
