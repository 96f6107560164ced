package au.com.welvavan.evie.Models;

import android.graphics.Bitmap;

/**
 * Shows a loaded bitmap in its view on the UI thread, if the view still wants that url.
 */
class ShowBitmapRunnable implements Runnable {
    final QueueItem item;
    final Bitmap bitmap;

    ShowBitmapRunnable(QueueItem item, Bitmap bitmap) {
        this.item = item;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (item.url.equals(item.imageView.getTag())) {
            item.imageView.setImageBitmap(bitmap);
        }
    }
}
