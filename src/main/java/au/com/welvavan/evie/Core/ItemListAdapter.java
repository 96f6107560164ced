package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.Views.TableCells.ScheduleCells;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The rows of a list page: one list cell (ScheduleCells) per item, of the cell type the list's
 * layout names as the subtype of its first element, 100 when it has none. With item state set,
 * each row shows whether its item is attended. applyFilter narrows the rows to the items whose
 * title or subtitle (strings 1 and 2) contains the text, ignoring case.
 */
public class ItemListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<MenuItem> items;
    private ArrayList<MenuItem> shown;
    private final int cellType;
    private final int padding;
    private HashMap<Integer, ItemMetadata> metadata;

    public ItemListAdapter(Context context, ActionGroup layout, ArrayList<MenuItem> items) {
        this.context = context;
        this.items = items;
        shown = items;
        cellType = layout.rows.isEmpty() ? 100 : layout.rows.get(0).get(0).subtype;
        padding = AppUtils.dpToPx(16, context);
    }

    public void setItemMetadata(HashMap<Integer, ItemMetadata> metadata) {
        this.metadata = metadata;
        notifyDataSetChanged();
    }

    public void applyFilter(CharSequence text) {
        String filter = text.toString().toLowerCase(Locale.ENGLISH);
        ResourceStore store = ResourceStore.getInstance(context);
        shown = new ArrayList<>();
        for (MenuItem item : items) {
            if (store.getStringForItem(item, 1).toLowerCase(Locale.ENGLISH).contains(filter)
                    || store.getStringForItem(item, 2).toLowerCase(Locale.ENGLISH).contains(filter)) {
                shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem item = shown.get(position);
        ItemMetadata state = metadata == null ? null : metadata.get(item.getModuleId());
        return ScheduleCells.bindListCell(context, item, cellType, padding, metadata != null, state != null && state.attended, convertView, parent);
    }
}
