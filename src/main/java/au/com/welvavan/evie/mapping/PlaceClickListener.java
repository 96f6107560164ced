package au.com.welvavan.evie.mapping;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.mapping.SearchItem;

/**
 * A place chosen in the search: closes the search and shows the place's floor plan.
 */
class PlaceClickListener implements AdapterView.OnItemClickListener {

    final MappingFragment fragment;

    PlaceClickListener(MappingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchItem place = (SearchItem) parent.getItemAtPosition(position);
        fragment.searchPopup.dismiss();
        fragment.showFloor(place.floor);
    }
}
