/*
 * Shows the page's cached child items in a searchable list whose page size and colours come from
 * ResourceStore. buildContent loads attendance metadata for the child template when the cache has
 * it, builds an ItemListAdapter, restores the saved scroll position and starts an
 * AttendanceCheckTask. The filter bar's text watcher and the item click listener are both given
 * this screen. Filter text and scroll position are kept in fields so they survive when the list is
 * rebuilt.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.ItemListAdapter;
import au.com.welvavan.evie.Core.base.BaseListFragment;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.gkofy17.R;

import java.util.HashMap;

/**
 * A searchable list of the item's children (speakers, exhibitors, sponsors...); a tap opens the
 * child.
 */
public class CachedListScreen extends BaseListFragment
{
	/**
	 * Keyed by Integer and handed to the adapter. It stays null unless AttendanceChecker reports
	 * cached items for the child template, and while it is null no AttendanceCheckTask starts.
	 */
	protected HashMap<Integer, ItemMetadata> cachedItems;
	ItemListAdapter listAdapter;
	/**
	 * -1 means no position has been saved yet.
	 */
	int savedScrollPosition = -1;
	int selectedPosition = -1;
	
	/**
	 * A new adapter is created on each call. Any earlier filter text is applied again, so a
	 * rebuilt list keeps the user's search.
	 */
	public void setupAdapter()
	{
		listAdapter = new ItemListAdapter (getActivity(), actionGroup, items);
		listAdapter.setItemMetadata(cachedItems);
		listView.setAdapter(listAdapter);
		
		if (filterText != null && filterText.length() > 0)
			applyFilter(filterText);

		listView.setOnItemClickListener(new CachedListItemClickListener(this));
	}
	
	@Override
	protected boolean usesCachedList()
	{
		return true;
	}
	
	@Override
	public void onResultReceived(int requestCode, int resultCode, Object responseBody)
	{
		// Remember the scroll position so it can be restored when the list is rebuilt
		try {
			// If listView is not usable yet, the exception is swallowed and the previous saved
			// value is kept.
			savedScrollPosition = listView.getFirstVisiblePosition();
		} catch (Exception e) {}
		
		super.onResultReceived(requestCode, resultCode, responseBody);
	}

	/**
	 * Shows only the rows whose title or subtitle holds the text.
	 */
	void applyFilter(CharSequence text)
	{
		// The text is stored before filtering so that setupAdapter can reapply it after a rebuild.
		filterText = text;
		listAdapter.applyFilter(text);
	}

	@Override
	protected View createFilterBar(LayoutInflater inflater)
	{
		View bar = inflater.inflate(R.layout.filter_bar, null);
		ResourceStore store = ResourceStore.getInstance(getActivity());
		// The bar and search box colours come from ResourceStore colour indexes 8 and 9, and the
		// hint from label 45.
		bar.setBackgroundColor(store.getColor(8));
		// Only the text search is offered; the category filter is hidden.
		bar.findViewById(R.id.filter_categories).setVisibility(View.GONE);
		EditText searchBox = (EditText) bar.findViewById(R.id.filter_search_text);
		searchBox.setHint(store.getLabel(45));
		searchBox.setTextColor(store.getColor(9));
		searchBox.setHintTextColor(store.getColor(9));
		searchBox.addTextChangedListener(new ListFilterWatcher(this));
		return bar;
	}
	
	@Override
	public void buildContent(RelativeLayout container)
	{
		super.buildContent(container);
		
		// Only a positive value replaces actionGroup.pageSize. Zero or a negative value keeps the
		// existing size.
		int itemsPerPage = ResourceStore.getInstance(getActivity()).getInt(getTemplateId(), getModuleId(), 200);
		if (itemsPerPage > 0)
			actionGroup.pageSize = itemsPerPage;
		
		// With no items, only the empty image is shown and no adapter is set.
		if (items.size() == 0)
			showMessage(container, null, R.drawable.no_data);
		else
		{
			if (AttendanceChecker.hasCachedItems(getActivity(), actionGroup.childTemplateId))
				cachedItems = AttendanceChecker.loadMetadata(getActivity(), actionGroup.childTemplateId);

			setupAdapter();
			
			// The position is restored only if it still exists. For example, a saved 30 with 25
			// rows is skipped.
			if (savedScrollPosition > -1 && listView.getAdapter().getCount() > savedScrollPosition)
				listView.setSelection(savedScrollPosition);
			
			if (cachedItems != null)
				new AttendanceCheckTask(this, getActivity(), cachedItems, actionGroup.childTemplateId).execute(new Void[0]);
		}
		
		if (animateLayout)
		{
			listView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
			animateLayout = false;
		}
	}
}
