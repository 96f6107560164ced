package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.net.Uri;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts JSON to the project's server off the main thread.
 */
public class ApiClient {

    /**
     * The listener hears the reply on the main thread. A payload holding a picked image (a Uri)
     * goes as a multipart request instead, as ImageUploader sends one: the image as a file part
     * under its key, the other values as form fields.
     */
    public static void post(Context context, String url, JSONObject payload, ResponseListener listener) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String imageKey = null;
        for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (payload.opt(key) instanceof Uri) imageKey = key;
            else fields.put(key, payload.optString(key));
        }
        if (imageKey == null) {
            new ListenerRequest(url, listener).execute(payload);
            return;
        }
        UploadTask upload = new UploadTask(context, url, (Uri) payload.opt(imageKey), null, fields, 0, 1024.0F, 1024.0F, new ListenerRequest(url, listener));
        upload.part = imageKey;
        upload.execute();
    }
}
