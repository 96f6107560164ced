/*
 * Text watcher on the event list's search field. Each change asks the Loader to filter the given
 * list and toggles the header view's visibility.
 */
package au.com.welvavan.evie;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

/**
 * Filters the portalType 3 list as the user types; the header image is hidden during a search.
 */
class ListSearchWatcher implements TextWatcher {
    final Loader loader;
    final View headerView;
    final ListView list;

    ListSearchWatcher(Loader loader, View headerView, ListView list) {
        this.loader = loader;
        this.headerView = headerView;
        this.list = list;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The list is passed in so filterEvents works on this list.
        loader.filterEvents(s, list);
        // Any text hides the header, and emptying the field shows it again. Typing "a" hides it,
        // and deleting that character restores it.
        headerView.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
