/*
 * Hook into ResourceDownloadTask that routes its two outcomes back to the Loader. Completion shows
 * the portal content, and failure shows the network error.
 */
package au.com.welvavan.evie;

import android.content.Context;

import au.com.welvavan.evie.Models.tasks.ResourceDownloadTask;

/**
 * Fetches the design's required assets, then shows the portal.
 */
class EventsDownloadTask extends ResourceDownloadTask {
    final Loader loader;

    EventsDownloadTask(Loader loader, Context context) {
        super(context);
        this.loader = loader;
    }

    @Override
    protected void onDownloadsComplete() {
        loader.showPortalContent();
    }

    @Override
    protected void onDownloadFailed() {
        loader.showNetworkError();
    }
}
