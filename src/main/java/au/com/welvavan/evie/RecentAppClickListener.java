package au.com.welvavan.evie;

import android.view.View;

import au.com.welvavan.evie.Models.EventItem;

/**
 * A recently viewed event: the cell's tag is its EventItem.
 */
class RecentAppClickListener implements View.OnClickListener {
    final Loader loader;

    RecentAppClickListener(Loader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        if (!loader.navigating) loader.handleItemTag(((EventItem) v.getTag()).projectId);
    }
}
