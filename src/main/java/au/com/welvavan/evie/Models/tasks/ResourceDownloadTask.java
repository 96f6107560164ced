package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.ImageLoader;

import java.util.ArrayList;

/**
 * Downloads a list of files into the file cache, one after the other, under their own names. The
 * subclass hears when all are there, or that one could not be fetched.
 */
public abstract class ResourceDownloadTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final ArrayList<String[]> downloads = new ArrayList<String[]>();

    public ResourceDownloadTask(Context context) {
        this.context = context;
    }

    /**
     * Every file is cached; runs on the main thread.
     */
    protected abstract void onDownloadsComplete();

    /**
     * A file could not be fetched; the ones before it stay cached.
     */
    protected abstract void onDownloadFailed();

    /**
     * Queues baseUrl + name.
     */
    public void addUrl(String baseUrl, String name) {
        downloads.add(new String[] { baseUrl, name });
    }

    public int pendingCount() {
        return downloads.size();
    }

    public void start() {
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        for (String[] download : downloads) {
            ImageLoader.downloadBitmap(context, download[0], download[1]);
            if (!ImageLoader.isInFileCache(download[1], context))
                return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean complete) {
        if (complete) {
            onDownloadsComplete();
        } else {
            onDownloadFailed();
        }
    }
}
