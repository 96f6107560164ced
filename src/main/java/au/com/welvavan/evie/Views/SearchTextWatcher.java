/*
 * Text watcher on SearchPopup's search field that passes the whole current text to popup.filter
 * after every change; the other two callbacks do nothing.
 */
package au.com.welvavan.evie.Views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the popup's list on every change of the search text.
 */
class SearchTextWatcher implements TextWatcher {

    final SearchPopup popup;

    SearchTextWatcher(SearchPopup popup) {
        this.popup = popup;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        popup.filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
