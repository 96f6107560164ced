package au.com.welvavan.evie.Models.g;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ImageLoader;

/**
 * Downloads one image into the file cache off the main thread, then shows it in the view.
 */
public class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
    private final Context context;
    private final ImageView imageView;
    private final String imageName;
    private final String baseUrl;
    private final boolean fromYoutube;

    /**
     * The image is baseUrl + imageName, cached as imageName.
     */
    public DownloadTask(Context context, ImageView imageView, String imageName, String baseUrl) {
        this.context = context;
        this.imageView = imageView;
        this.imageName = imageName;
        this.baseUrl = baseUrl;
        this.fromYoutube = false;
    }

    /**
     * The image is url under ApiUrls.imageUrl, or the thumbnail of the YouTube video whose id is url.
     */
    public DownloadTask(Context context, ImageView imageView, String url, boolean fromYoutube) {
        this.context = context;
        this.imageView = imageView;
        this.imageName = url;
        this.baseUrl = null;
        this.fromYoutube = fromYoutube;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (baseUrl != null) {
            return ImageLoader.downloadBitmap(context, baseUrl, imageName);
        }
        ImageLoader loader = new ImageLoader(context, false);
        loader.fromYoutube = fromYoutube;
        return loader.fetchBitmap(imageName);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
