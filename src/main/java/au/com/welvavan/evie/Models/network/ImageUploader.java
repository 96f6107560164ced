package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts an image with form fields as a multipart request; the image goes as the "image" part,
 * a JPEG.
 */
public class ImageUploader {

    /**
     * Reads the image at imageUri, turns it by rotation degrees and shrinks it to fit maxWidth x
     * maxHeight before sending it with params.
     */
    public static void upload(Context context, String url, Uri imageUri, Map<String, String> params, int rotation, float maxWidth, float maxHeight, UploadCallback callback) {
        new UploadTask(context, url, imageUri, null, params, rotation, maxWidth, maxHeight, callback).execute();
    }

    /**
     * Sends the bitmap for the project's user (fields projectId and profileId).
     */
    public static void upload(String url, Bitmap bitmap, String projectId, String profileId, UploadCallback callback) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("projectId", projectId);
        params.put("profileId", profileId);
        new UploadTask(null, url, null, bitmap, params, 0, 0, 0, callback).execute();
    }
}
