package au.com.welvavan.evie;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of an event list (all events or the portalType 3 list) opens that event.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
    final Loader loader;

    ListItemClickListener(Loader loader) {
        this.loader = loader;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!loader.navigating) loader.handleItemTag(((ResultListAdapter) parent.getAdapter()).getResult(position).projectId);
    }
}
