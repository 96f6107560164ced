package au.com.welvavan.evie.Models;

import android.widget.ImageView;

import java.util.Iterator;
import java.util.Stack;

/**
 * The images an ImageLoader still has to show, newest on top. pendingItems is also the monitor
 * the loader thread waits on.
 */
class ImageQueue {
    final ImageLoader owner;
    final Stack<QueueItem> pendingItems = new Stack<QueueItem>();

    ImageQueue(ImageLoader owner) {
        this.owner = owner;
    }

    /**
     * Drops every pending request for the view, so only its latest request is loaded.
     */
    void removeView(ImageView imageView) {
        synchronized (pendingItems) {
            for (Iterator<QueueItem> it = pendingItems.iterator(); it.hasNext(); ) {
                if (it.next().imageView == imageView) {
                    it.remove();
                }
            }
        }
    }
}
