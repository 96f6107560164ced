/*
 * Adapter for SearchPopup's list: count, item and row text all come through shown(), which picks
 * popup.filteredItems while filtering is true and popup.items otherwise, so setting the flag
 * switches the source of every call.
 */
package au.com.welvavan.evie.Views;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.welvavan.gkofy17.R;
import au.com.welvavan.mapping.SearchItem;

import java.util.ArrayList;

/**
 * Lists the popup's items by name: the filtered items while filtering, otherwise all of them.
 */
class SearchAdapter extends BaseAdapter {

    final SearchPopup popup;
    public boolean filtering = false;

    SearchAdapter(SearchPopup popup) {
        this.popup = popup;
    }

    private ArrayList<SearchItem> shown() {
        return filtering ? popup.filteredItems : popup.items;
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public Object getItem(int position) {
        return shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in whichever list is shown, so an item's id changes while
        // filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // Size and colour are set only on inflation; recycled rows keep them and only get new
        // text.
        if (view == null) {
            view = (TextView) LayoutInflater.from(popup.context).inflate(R.layout.list_1l, parent, false);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, popup.textSize);
            view.setTextColor(popup.textColor);
        }
        view.setText(shown().get(position).name);
        return view;
    }
}
