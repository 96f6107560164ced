package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.data.ItemMetadata;

import java.util.HashMap;

/**
 * Reloads the user's item state (ItemMetadata of one template, keyed by module id) off the UI
 * thread. loadData runs in the background; a subclass that must show the result also overrides
 * onPostExecute.
 */
public abstract class DataLoadTask extends AsyncTask<Void, Void, Void> {

    protected final Context context;
    protected final HashMap<Integer, ItemMetadata> items;
    protected final int templateId;

    public DataLoadTask(Context context, HashMap<Integer, ItemMetadata> items, int templateId) {
        this.context = context;
        this.items = items;
        this.templateId = templateId;
    }

    public abstract void loadData();

    @Override
    protected Void doInBackground(Void... params) {
        loadData();
        return null;
    }
}
