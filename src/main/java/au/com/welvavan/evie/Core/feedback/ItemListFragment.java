/*
 * Shows the saved schedule as a sticky-header list under the screen header. buildContent loads the
 * entries into items and then calls showItems. showItems builds the list inside rootLayout between
 * the header and footer. With no entries it shows the no_data message; otherwise it attaches a
 * ScheduleListAdapter and a click listener.
 */
package au.com.welvavan.evie.Core.feedback;

import android.graphics.Color;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.ContentHost;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ScheduleSection;
import au.com.welvavan.evie.Models.ScheduleListAdapter;
import au.com.welvavan.evie.Models.ScheduleRepository;
import au.com.welvavan.evie.lists.StickyHeaderListView;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

public class ItemListFragment extends ContentHost {

    ArrayList<ScheduleSection> items;

	@Override
	public void buildContent(android.widget.RelativeLayout container) {
        // showItems reads the items field, so items must be assigned before it is called.
        items = ScheduleRepository.loadEntries(getActivity());
        showItems();
    }

    /**
     * Lists items below the header: the saved schedule, or the sections a list request brought.
     */
    void showItems() {
        RelativeLayout container = rootLayout;
		ResourceStore resourceStore = ResourceStore.getInstance(getActivity());

		// render out the sticky header list view
		StickyHeaderListView list = new StickyHeaderListView(getActivity());
		list.setAreHeadersSticky(true);
		RelativeLayout.LayoutParams vgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The list fills the space between headerId and footerId, or down to the parent's bottom
		// when footerId is not positive.
		vgParams.addRule(RelativeLayout.BELOW, headerId);
		list.setBackgroundColor(Color.WHITE);
		list.setCacheColorHint(Color.TRANSPARENT);
		if (footerId > 0)
			vgParams.addRule(RelativeLayout.ABOVE, footerId);
		else
			vgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		list.setLayoutParams(vgParams);
		// apply the divider
		list.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset_short));
		list.setDividerHeight(AppUtils.dpToPx(4, getActivity()));
		// The list is added in both branches below. When there are no items it stays without an
		// adapter, and the no-data message is added next to it.
		container.addView(list);

		// A null list and an empty list both show the no-data image.
		if (items == null || items.size() == 0) {

			showMessage(container, null, R.drawable.no_data);

		} else {
			list.setAdapter(new ScheduleListAdapter(getActivity(), items));
			// Taps are handled in EntryClickListener, which gets this fragment.
			list.setOnItemClickListener(new EntryClickListener(this));
		}


	}

    @Override
    protected void configureHeader(RelativeLayout container, ScalableImageView image, int index) {
        // The fourth argument is always null here.
        configureHeader(container, image, index, null);
    }

	@Override
    protected void setupTitle() {
		// The title comes from the resource store's label table, not from a literal.
		setScreenTitle(ResourceStore.getInstance(getActivity()).getLabel(51));
    }

}
