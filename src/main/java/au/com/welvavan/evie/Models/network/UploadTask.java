package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * One ImageUploader upload: prepares the image, posts it and hands the JSON reply to the callback.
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
            Bitmap image = bitmap != null ? bitmap : readImage();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
            MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, String> field : params.entrySet()) {
                body.addFormDataPart(field.getKey(), field.getValue());
            }
            body.addFormDataPart("image", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray()));
            Request request = new Request.Builder().url(url).post(body.build()).build();
            return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decoded at the largest power-of-two reduction that still covers the bounds, then scaled
     * down to fit them and turned.
     */
    private Bitmap readImage() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(imageUri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(imageUri);
        Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
        in.close();
        float scale = Math.min(1f, Math.min(maxWidth / decoded.getWidth(), maxHeight / decoded.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        callback.onUploadComplete(response);
    }
}
