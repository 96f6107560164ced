/*
 * Text watcher that forwards each edit of the search field to the fragment's filterItems. The
 * before and after callbacks are left empty.
 */
package au.com.welvavan.evie.Core.feedback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the fragment's list on every change of the search text.
 */
class SearchTextWatcher implements TextWatcher {

    final FilterableListFragment owner;

    SearchTextWatcher(FilterableListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole current text, not just the changed span, so each call gets the complete
        // query.
        owner.filterItems(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
