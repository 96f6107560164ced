package au.com.welvavan.evie.Models;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * The loader thread: takes the newest queued request, fetches it into the memory cache and shows
 * it, unless the view has since been given another url. Ends when interrupted.
 */
class QueueRunnable implements Runnable {
    final ImageLoader owner;

    QueueRunnable(ImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            while (true) {
                QueueItem item;
                synchronized (owner.queue.pendingItems) {
                    while (owner.queue.pendingItems.isEmpty()) {
                        owner.queue.pendingItems.wait();
                    }
                    item = owner.queue.pendingItems.pop();
                }
                final Bitmap bitmap = owner.fetchBitmap(item.url);
                owner.memoryCache.put(item.url, new SoftReference<Bitmap>(bitmap));
                if (bitmap != null && item.url.equals(item.imageView.getTag())) {
                    item.imageView.post(new ShowBitmapRunnable(item, bitmap));
                }
            }
        } catch (InterruptedException e) {
        }
    }
}
