/*
 * Shows a dialog with a search box above a list of SearchItems and filters the list as the user
 * types. Each text change goes through SearchTextWatcher to filter. filter rebuilds filteredItems
 * and sets the adapter's filtering flag, which SearchAdapter uses to pick between the full and the
 * filtered list. The dialog is shown as soon as it is constructed. Item clicks go straight to the
 * caller's listener.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.gkofy17.R;
import au.com.welvavan.mapping.SearchItem;

import java.util.ArrayList;

public class SearchPopup {
    Context context;
    private Dialog dialog;
    private EditText searchText;
    private ListView listView;

    ArrayList<SearchItem> items;
    /**
     * Starts empty and is only refilled when the query is non-empty; items itself is never changed
     * here.
     */
    ArrayList<SearchItem> filteredItems;

    int textSize;
    int textColor;

    SearchAdapter adapter;

    public SearchPopup(Context context, ArrayList<SearchItem> items, AdapterView.OnItemClickListener listener) {
        this.context = context;
        dialog = new Dialog(context, R.style.ListDialog);
        dialog.setContentView(R.layout.popup_search);

        searchText = (EditText) dialog.findViewById(R.id.popup_search_text);
        listView = (ListView) dialog.findViewById(R.id.popup_search_list);

        listView.setDivider(context.getResources().getDrawable(R.drawable.list_seperator_inset_short));
        listView.setDividerHeight(AppUtils.dpToPx(4,context));

        this.items = items;
        filteredItems = new ArrayList<SearchItem>();

        textSize = AppUtils.dpToPx(14,context);
        textColor = context.getResources().getColor(R.color.textDefault);

        adapter = new SearchAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);

        searchText.setHintTextColor(0xffd2d2d2);

        searchText.addTextChangedListener(new SearchTextWatcher(this));

        dialog.show();
    }

    /**
     * Clears the dialog reference after dismissing, so calling this again does nothing.
     */
    public void dismiss()
    {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Rebuilds filteredItems from items on every change to non-empty text, using a case-insensitive
     * substring match on each item's name. Empty text shows all items.
     */
    protected void filter(CharSequence text) {
        // Both the query and each name are lowercased, so "hall" matches "Main Hall".
        String query = text.toString().toLowerCase();
        SearchAdapter adapter = (SearchAdapter) listView.getAdapter();

        if (text.length() == 0) {
            // filteredItems is left as it was, but with filtering off the adapter uses the full
            // list instead.
            adapter.filtering = false;
            adapter.notifyDataSetChanged();
            return;
        }

        filteredItems.clear();
        for (SearchItem item : items) {
            if (item.name.toLowerCase().contains(query)) filteredItems.add(item);
        }

        adapter.filtering = true;
        adapter.notifyDataSetChanged();
    }
}
