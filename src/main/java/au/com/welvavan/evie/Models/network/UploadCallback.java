package au.com.welvavan.evie.Models.network;

import org.json.JSONObject;

/**
 * Hears the server's reply to an ImageUploader upload; null when the upload failed.
 */
public interface UploadCallback {

    void onUploadComplete(JSONObject response);
}
