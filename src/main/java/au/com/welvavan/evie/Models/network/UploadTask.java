/*
 * Each task holds one upload, fixed by the constructor except the part name, which ApiClient sets
 * before execute. doInBackground uses the given bitmap or decodes the Uri scaled and rotated,
 * compresses it to JPEG, adds each param as a form field and then the image part, posts with
 * OkHttp and parses the reply. onPostExecute hands the result, or null on any failure, to the
 * callback on the main thread.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.BitmapLoader;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * One ImageUploader (or ApiClient) upload: prepares the image, posts it and hands the JSON reply
 * to the callback.
 */
class UploadTask extends AsyncTask<Void, Void, JSONObject> {
    final Context context;
    final String url;
    final Uri imageUri;
    final Bitmap bitmap;
    final Map<String, String> params;
    final int rotation;
    final float maxWidth;
    final float maxHeight;
    final UploadCallback callback;
    /** The name of the image's part. */
    String part = "image";

    UploadTask(Context context, String url, Uri imageUri, Bitmap bitmap, Map<String, String> params, int rotation, float maxWidth, float maxHeight, UploadCallback callback) {
        this.context = context;
        this.url = url;
        this.imageUri = imageUri;
        this.bitmap = bitmap;
        this.params = params;
        this.rotation = rotation;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(Void... nothing) {
        try {
            // A supplied bitmap wins; context, imageUri, rotation and the size limits are only
            // read when bitmap is null.
            Bitmap image = bitmap != null ? bitmap : BitmapLoader.decodeScaledBitmap(context, imageUri, maxWidth, maxHeight, rotation);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Quality 85 on the 0 to 100 JPEG scale.
            image.compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
            MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
            // Fields go in the map's iteration order; a null map throws here and the upload ends
            // with a null reply.
            for (Map.Entry<String, String> field : params.entrySet()) {
                body.addFormDataPart(field.getKey(), field.getValue());
            }
            // The image part follows the fields and is sent with the file name image.jpg.
            body.addFormDataPart(part, "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray()));
            Request request = new Request.Builder().url(url).post(body.build()).build();
            // The body must be JSON object text; an empty or non-JSON body throws and yields null.
            return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        // Runs for failures too, so the callback receives null then.
        callback.onUploadComplete(response);
    }
}
