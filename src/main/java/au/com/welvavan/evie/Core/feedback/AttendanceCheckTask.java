/*
 * Refreshes a cached list's attendance state: loadData merges the template's stored metadata into
 * the shared items map, and onPostExecute has the list adapter redraw its rows.
 */
package au.com.welvavan.evie.Core.feedback;

import android.content.Context;

import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.tasks.DataLoadTask;

import java.util.HashMap;

/**
 * Reloads the list items' stored state into the list's map, then redraws the rows.
 */
class AttendanceCheckTask extends DataLoadTask {

    final CachedListScreen owner;

    AttendanceCheckTask(CachedListScreen owner, Context context, HashMap<Integer, ItemMetadata> items, int templateId) {
        super(context, items, templateId);
        this.owner = owner;
    }

    @Override
    public void loadData() {
        // putAll overwrites entries with the same item id and keeps any entry the store no longer
        // returns.
        items.putAll(AttendanceChecker.loadMetadata(context, templateId));
    }

    @Override
    protected void onPostExecute(Void result) {
        owner.listAdapter.notifyDataSetChanged();
    }
}
