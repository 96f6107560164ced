package au.com.welvavan.evie;

import android.content.Context;

import au.com.welvavan.evie.Models.tasks.ResourceDownloadTask;

import org.json.JSONObject;

/**
 * Fetches the top screen's tile images, then shows the screen. A failed fetch drops the screens,
 * as a failed screen load does, and shows the plain portal.
 */
class PortalDownloadTask extends ResourceDownloadTask {
    final Loader loader;

    PortalDownloadTask(Loader loader, Context context) {
        super(context);
        this.loader = loader;
    }

    @Override
    protected void onDownloadsComplete() {
        loader.showPortalScreen();
    }

    @Override
    protected void onDownloadFailed() {
        loader.design = new JSONObject();
        loader.screenStack = null;
        loader.showPortalContent();
    }
}
