package au.com.welvavan.evie.Models.network;

import android.content.Context;

import org.json.JSONObject;

/**
 * Posts JSON to the project's server off the main thread.
 */
public class ApiClient {

    /**
     * The listener hears the reply on the main thread.
     */
    public static void post(Context context, String url, JSONObject payload, ResponseListener listener) {
        new ListenerRequest(url, listener).execute(payload);
    }
}
