package au.com.welvavan.evie.Models;

import android.widget.ImageView;

/**
 * One queued request: the image url and the view to show it in.
 */
class QueueItem {
    final ImageLoader owner;
    final String url;
    final ImageView imageView;

    QueueItem(ImageLoader owner, String url, ImageView imageView) {
        this.owner = owner;
        this.url = url;
        this.imageView = imageView;
    }
}
