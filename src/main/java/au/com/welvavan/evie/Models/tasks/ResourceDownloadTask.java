package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.ImageLoader;

import java.util.ArrayList;

/**
 * Downloads a list of named files into the file cache, one after another, then calls onComplete,
 * or onFailed when any of them could not be fetched.
 */
public abstract class ResourceDownloadTask extends AsyncTask<Void, Void, Boolean> {

    protected final Context context;
    private final ArrayList<String[]> pending = new ArrayList<>();

    public ResourceDownloadTask(Context context) {
        this.context = context;
    }

    protected abstract void onComplete();

    protected abstract void onFailed();

    /**
     * The file is fetched from baseUrl + name and cached under name.
     */
    public void addUrl(String baseUrl, String name) {
        pending.add(new String[] { baseUrl, name });
    }

    public int pendingCount() {
        return pending.size();
    }

    public void start() {
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean ok = true;
        for (String[] file : pending) {
            ok &= ImageLoader.downloadBitmap(context, file[0], file[1]) != null;
        }
        return ok;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) onComplete();
        else onFailed();
    }
}
