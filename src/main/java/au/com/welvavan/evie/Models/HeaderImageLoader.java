package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Shows a header image: one of the project's, downloaded once into the file cache, or a bitmap
 * already at hand. fadeIn fades it in.
 */
public class HeaderImageLoader extends AsyncTask<Void, Void, Bitmap> {

    private final Context context;
    private final String baseUrl;
    private final String imageName;
    private final ImageView imageView;
    private final Bitmap bitmap;
    private final boolean fadeIn;

    /**
     * The image is baseUrl + imageName; an empty name leaves the view as it is.
     */
    public HeaderImageLoader(Context context, String baseUrl, String imageName, ImageView imageView, boolean fadeIn) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.imageName = imageName;
        this.imageView = imageView;
        this.bitmap = null;
        this.fadeIn = fadeIn;
    }

    public HeaderImageLoader(Context context, ImageView imageView, Bitmap bitmap, boolean fadeIn) {
        this.context = context;
        this.baseUrl = null;
        this.imageName = null;
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.fadeIn = fadeIn;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (bitmap != null || TextUtils.isEmpty(imageName)) {
            return bitmap;
        }
        return ImageLoader.downloadBitmap(context, baseUrl, imageName);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result == null) {
            return;
        }
        if (fadeIn) {
            ImageLoader.setBitmapWithFade(imageView, result);
        } else {
            imageView.setImageBitmap(result);
        }
    }
}
