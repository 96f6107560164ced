package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Runs a screen's loadData off the main thread. It is given the screen's context, the data it
 * shows now and the template it is about.
 */
public abstract class DataLoadTask extends AsyncTask<Void, Void, Void> {
    protected final Context context;
    protected final HashMap data;
    protected final int templateId;

    public DataLoadTask(Context context, HashMap data, int templateId) {
        this.context = context;
        this.data = data;
        this.templateId = templateId;
    }

    /**
     * Runs on a background thread.
     */
    public abstract void loadData();

    @Override
    protected Void doInBackground(Void... params) {
        loadData();
        return null;
    }
}
