/*
 * Supplies the rows of an ItemPopupMenu's list. Position 0 is a header showing the menu title;
 * position n shows the owner's item n-1. Row text comes from ResourceStore strings looked up by
 * each item's template and module ids.
 */
package au.com.welvavan.evie.Views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

class PopupMenuAdapter extends BaseAdapter {
    final ItemPopupMenu owner;
    ResourceStore resourceStore;

    public PopupMenuAdapter(ItemPopupMenu owner) {
        this.owner = owner;

        this.resourceStore = ResourceStore.getInstance(owner.context);
    }

    @Override
    public int getCount() {
        // One more than the item count to make room for the header; ItemPopupMenu.show rejects an
        // empty list, so there is always at least one item row.
        return owner.items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // These return no item and no id, so click handlers must map the position back to items
        // themselves, minus one for the header.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;

        if (view == null) {
            // Recycled rows are reused as TextViews, which relies on the list_1l layout having a
            // TextView as its root.
            view = (TextView) owner.inflater.inflate(R.layout.list_1l,null);
        }

        if (position==0) {
            // Header row
            view.setText(owner.title);
        } else {
            MenuItem item = owner.items.get(position - 1);
            view.setText(resourceStore.getString(item.getTemplateId(),item.getModuleId(),1));
        }

        return view;
    }
}
