package au.com.welvavan.evie.Core.feedback;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.menu.MenuItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One ExpandableListView page per schedule section. Page expansion state lives in
 * fragment.flagStates, so it survives pages being destroyed and recreated by the pager.
 */
public class SessionPagerAdapter extends PagerAdapter {

    final ScheduleFragment fragment;
	// maintain a reference for each session page so they can be updated independent of scroll position
	private ArrayList<SessionListAdapter> adapters = new ArrayList<SessionListAdapter>();
	private Context context;
	/**
	 * Never below 1, so the pager always shows one page even when size is 0.
	 */
	private int pageCount = 1;
	
	public SessionPagerAdapter(ScheduleFragment fragment, Context applicationContext, int size) {
        this.fragment = fragment;
		context = applicationContext;
		pageCount = size;
		// always make sure that there is at least 1 page
		if (pageCount == 0)
			pageCount = 1;
	}

	/**
	 * Expands the group at the first direct child that is a MenuItem whose "type,id" key is in
	 * fragment.selectedKeys, and reports whether it did. A group with no children returns false.
	 */
	private boolean expandIfRelevant(ExpandableListView expandView, SessionListAdapter listAdapter, int parentIndex) {
		// filter only to inner most children
		for (int i = 0, il = listAdapter.getChildrenCount(parentIndex); i < il; i++) {
			Object childItem = listAdapter.getChild(parentIndex, i);
			if (childItem instanceof MenuItem) {
				// Type 3, id 17 gives "3,17". Locale.ENGLISH keeps the digits the same whatever
				// the device locale.
				String expansionKey = String.format(Locale.ENGLISH, "%d,%d", ((MenuItem)childItem).getTemplateId(), ((MenuItem)childItem).getModuleId());
				if (fragment.selectedKeys.contains(expansionKey)) {
					expandView.expandGroup(parentIndex);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ExpandableListView expandView = new ExpandableListView(fragment.getContext());
		// set the identifier tag for easy retrieval from fragment if necessary
		expandView.setTag("expandList" + position);
		RelativeLayout.LayoutParams vgparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		expandView.setLayoutParams(vgparams);
		expandView.setGroupIndicator(null);
        expandView.setOnGroupClickListener(new GroupClickListener(this, position));
        expandView.setOnChildClickListener(new ChildClickListener(this, position));
		SessionListAdapter listAdapter = new SessionListAdapter(fragment, fragment.getActivity(), expandView, position);
		expandView.setAdapter(listAdapter);
		// check if we have a map to use for expansion
		if (fragment.flagStates.containsKey(String.format(Locale.ENGLISH, "%d", position))) {
			// apply the saved expansion states to this list
			for (int i = 0, l = listAdapter.getGroupCount(); i < l; i++) {
				// Per-group keys are "page,group" (page 2, group 0 gives "2,0"). The bare page key
				// ("2") only marks that the page was already initialised.
				String expansionKey = String.format(Locale.ENGLISH, "%d,%d", position, i);
				if (fragment.flagStates.containsKey(expansionKey) && fragment.flagStates.get(expansionKey))
					expandView.expandGroup(i);
			}
		} else {
			// Marks the page as initialised, so a later recreation restores the saved states
			// instead of reapplying expandMode. Other modes record no group keys, which the
			// restore loop treats as collapsed.
			fragment.flagStates.put(String.format(Locale.ENGLISH, "%d", position), true);
			if (fragment.expandMode == ExpandMode.OPEN) {
				for (int i = 0, l = listAdapter.getGroupCount(); i < l; i++) {
					fragment.flagStates.put(String.format(Locale.ENGLISH, "%d,%d", position, i), true);
					expandView.expandGroup(i);
				}
			} else if (fragment.expandMode == ExpandMode.RELEVANT) {
				for (int i = 0, il = listAdapter.getGroupCount(); i < il; i++) {
					if (expandIfRelevant(expandView, listAdapter, i))
						fragment.flagStates.put(String.format(Locale.ENGLISH, "%d,%d", position, i), true);
					else
						fragment.flagStates.put(String.format(Locale.ENGLISH, "%d,%d", position, i), false);
				}
			}
		}
		container.addView(expandView);
		// Keeps every live page's adapter so refreshAll reaches them all. destroyItem removes it
		// again.
		adapters.add(listAdapter);
		return expandView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		try {
			// The object is the ExpandableListView returned by instantiateItem, so its adapter is
			// the entry to drop. Failures are logged and teardown continues.
			SessionListAdapter listAdapter = (SessionListAdapter)((ExpandableListView)object).getExpandableListAdapter();
			adapters.remove(listAdapter);
		} catch (Exception ex) {
			Logger.logMessage(ex.getMessage());
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key object is the view itself.
		return view == object;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The position indexes fragment.sections directly.
		return fragment.resources.getStringForItem(fragment.sections.get(position), 1);
	}

	/**
	 * Only pages instantiated right now are notified. Destroyed pages rebuild from flagStates
	 * when recreated.
	 */
	public void refreshAll() {
		for (int i = 0, l = adapters.size() ; i < l; i++) {
			adapters.get(i).notifyDataSetChanged();
		}
	}

}
