package au.com.welvavan.evie.Core.feedback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the list page by the search box's text as it is typed.
 */
class ListFilterWatcher implements TextWatcher {

    final CachedListScreen owner;

    ListFilterWatcher(CachedListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.applyFilter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
