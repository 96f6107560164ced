package au.com.welvavan.evie.Views;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row 0 is the title row, so row n picks item n - 1; the popup then closes.
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {

    final ItemPopupMenu menu;

    PopupItemClickListener(ItemPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            menu.onItemSelected(menu.items.get(position - 1));
            menu.popup.dismiss();
        }
    }
}
