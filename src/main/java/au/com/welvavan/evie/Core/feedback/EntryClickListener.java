/*
 * Maps a flat list position onto the owner's sections and opens the module of the matching item.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.ScheduleSection;
import au.com.welvavan.evie.Models.menu.MenuItem;

/**
 * Opens the tapped entry: the list's rows are the sections' items one after the other.
 */
class EntryClickListener implements AdapterView.OnItemClickListener {

    final ItemListFragment owner;

    EntryClickListener(ItemListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each section's size is subtracted until the position falls inside one: with sections of
        // 3 and 4 items, position 5 becomes 2, the third item of the second section. A position
        // past the last section opens nothing.
        for (ScheduleSection section : owner.items) {
            if (position < section.getItems().size()) {
                MenuItem item = section.getItems().get(position).getMenuItem();
                owner.openModule(item.getTemplateId(), item.getModuleId());
                return;
            }
            position -= section.getItems().size();
        }
    }
}
