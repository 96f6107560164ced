package au.com.welvavan.evie.Core.feedback;

import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.ItemListAdapter;
import au.com.welvavan.evie.Core.base.BaseListFragment;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.gkofy17.R;

import java.util.HashMap;

public class CachedListScreen extends BaseListFragment
{
	protected HashMap<Integer, ItemMetadata> cachedItems;
	int savedScrollPosition = -1;
	int selectedPosition = -1;
	
	public void setupAdapter()
	{
		listAdapter = new ItemListAdapter (getActivity(), actionGroup, items);
		listAdapter.setItemMetadata(cachedItems);
		listView.setAdapter(listAdapter);
		
		// Reapply the current filter so a rebuilt adapter does not drop back to the unfiltered
		// list.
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
			savedScrollPosition = listView.getFirstVisiblePosition();
		} catch (Exception e) {}
		
		super.onResultReceived(requestCode, resultCode, responseBody);
	}
	
	@Override
	public void buildContent(RelativeLayout container)
	{
		super.buildContent(container);
		
		// Only a positive stored value replaces the page size; zero or a negative value keeps
		// whatever pageInfo already had.
		int itemsPerPage = ResourceStore.getInstance(getActivity()).getInt(getTemplateId(), getModuleId(), 200);
		if (itemsPerPage > 0)
			actionGroup.pageSize = itemsPerPage;
		
		if (items.size() == 0)
			showMessage(container, null, R.drawable.no_data);
		else
		{
			if (AttendanceChecker.hasCachedItems(getActivity(), getModuleId()))
				cachedItems = AttendanceChecker.loadMetadata(getActivity(), getModuleId());

			setupAdapter();
			
			// Restore only when a position was saved (-1 means none) and it still lies inside the
			// rebuilt list.
			if (savedScrollPosition > -1 && listView.getAdapter().getCount() > savedScrollPosition)
				listView.setSelection(savedScrollPosition);
			
			// The attendance check runs only when cached metadata exists.
			if (cachedItems != null)
				new AttendanceCheckTask(this, getActivity(), cachedItems, getModuleId()).execute(new Void[0]);
		}
		
		if (animateLayout)
		{
			listView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
			// Cleared after first use so later rebuilds do not replay the animation.
			animateLayout = false;
		}
	}
}
