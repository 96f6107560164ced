package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.menu.MenuItem;

/**
 * A tap on an attendance row flips its toggle and stores the new state in the flag the row shows:
 * the during-event flag or the default one.
 */
class ToggleClickListener implements View.OnClickListener {

    final LinearListBuilder builder;
    final MenuItem item;
    final boolean duringEvent;
    final com.c.a.a.a.a_2 toggle;

    ToggleClickListener(LinearListBuilder builder, boolean attending, MenuItem item, boolean duringEvent, com.c.a.a.a.a_2 toggle) {
        this.builder = builder;
        this.item = item;
        this.duringEvent = duringEvent;
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        ItemMetadata metadata = AttendanceChecker.loadMetadata(builder.context, item);
        boolean checked = !toggle.isChecked();
        if (duringEvent) {
            metadata.duringEventChecked = checked;
        } else {
            metadata.defaultChecked = checked;
        }
        metadata.save(builder.context);
        toggle.setChecked(checked);
    }
}
