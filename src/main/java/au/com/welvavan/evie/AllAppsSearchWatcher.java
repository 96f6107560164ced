package au.com.welvavan.evie;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

/**
 * Filters the all events list as the user types. The recently viewed strip is hidden during a
 * search and gets back the visibility it had before.
 */
class AllAppsSearchWatcher implements TextWatcher {
    final Loader loader;
    final View recentLabel;
    final View recentScroll;
    final ListView list;
    private final int labelVisibility;
    private final int scrollVisibility;

    AllAppsSearchWatcher(Loader loader, View recentLabel, View recentScroll, ListView list) {
        this.loader = loader;
        this.recentLabel = recentLabel;
        this.recentScroll = recentScroll;
        this.list = list;
        labelVisibility = recentLabel.getVisibility();
        scrollVisibility = recentScroll.getVisibility();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        loader.filterEvents(s, list);
        boolean searching = s.length() > 0;
        recentLabel.setVisibility(searching ? View.GONE : labelVisibility);
        recentScroll.setVisibility(searching ? View.GONE : scrollVisibility);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
