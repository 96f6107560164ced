/*
 * Handles a tap on a cached list row: it records the row's position on the owner, then opens the
 * module of the row's MenuItem.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.menu.MenuItem;

/**
 * Opens the list row's item, remembering which row it was.
 */
class CachedListItemClickListener implements AdapterView.OnItemClickListener {

    final CachedListScreen owner;

    CachedListItemClickListener(CachedListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedPosition = position;
        // getItemAtPosition goes through the view's adapter, so header rows need no offset here.
        MenuItem item = (MenuItem) parent.getItemAtPosition(position);
        owner.openModule(item.getTemplateId(), item.getModuleId());
    }
}
