package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.menu.MenuItem;

/**
 * Opens the entry of the tapped row; the list's header rows come first.
 */
class EntryOpenListener implements AdapterView.OnItemClickListener {

    final ContentListScreen owner;

    EntryOpenListener(ContentListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItem entry = owner.entries.get(position - owner.listView.getHeaderViewsCount());
        owner.openModule(entry.getTemplateId(), entry.getModuleId());
    }
}
