/*
 * Expandable list adapter for one section of ScheduleFragment's filteredSections, chosen by
 * groupIndex. Groups are that section's children and rows are each group's children, so every
 * lookup starts from filteredSections.get(groupIndex). An empty section shows as one group holding
 * the empty-state view. Expanding or collapsing records the state in the fragment's flagStates and
 * turns the group's indicator. Expanding also posts a redraw and a session refresh.
 */
package au.com.welvavan.evie.Core.feedback;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.Views.TableCells.ScheduleCells;
import au.com.welvavan.gkofy17.R;

import java.util.Locale;

public class SessionListAdapter extends BaseExpandableListAdapter {

    final ScheduleFragment owner;

    /**
     * Index into owner.filteredSections, set once in the constructor.
     */
    int groupIndex;
    private LayoutInflater inflater;
    ExpandableListView listView;
    /**
     * True when there are no sections or this section has no children. getGroupCount then reports
     * one group so the empty-state view has a row.
     */
    private boolean empty = false;

    public SessionListAdapter(ScheduleFragment f, Context context, ExpandableListView lv, int index) {

        super();

        owner = f;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        groupIndex = index;
        listView = lv;

        // When filteredSections is empty the first test short-circuits, so get(index) is never
        // reached.
        if (owner.filteredSections.size() == 0 || owner.filteredSections.get(index).children.size() == 0) {
            empty = true;
        }

    }

    // returns the visible row of a group, or null when it is scrolled out of view
    public View findGroupView(final int groupIndex){
        // Flat position minus first visible position gives the on-screen child index. Flat
        // position 12 with first visible 9 gives child 3.
        long packedPosition = ExpandableListView.getPackedPositionForGroup(groupIndex);
        int listIndex = listView.getFlatListPosition(packedPosition);
        int firstVisible = listView.getFirstVisiblePosition();

        return listView.getChildAt(listIndex-firstVisible);
    }

    public boolean hasSessions() {
        return !empty;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition selects a group inside this adapter's section, and childPosition a row
        // inside that group.
        return owner.filteredSections.get(groupIndex).children.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean last, View convertView, ViewGroup parent) {
        return getSessionView(owner.filteredSections.get(groupIndex).children.get(groupPosition).children.get(childPosition), convertView, parent, true, false);
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        if (empty) {
            return 0;
        } else {
            // Groups with template id 22 report no children whatever their list holds, so they
            // never open into rows.
            return (owner.filteredSections.get(groupIndex).children.get(groupPosition).getTemplateId() == 22) ? 0 : owner.filteredSections.get(groupIndex).children.get(groupPosition).children.size();
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return (owner.filteredSections.get(groupIndex).children.size() == 0) ? null : owner.filteredSections.get(groupIndex).children.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return (empty) ? 1 : owner.filteredSections.get(groupIndex).children.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (empty) {

            // Sized to the pager, and told whether the clear banner currently has any height.
            return ScheduleCells.createEmptyStateView(owner.getContext(), owner.pager.getWidth(), owner.pager.getHeight(), (owner.clearBanner.getHeight() > 0));

        } else {
            return getSessionView(owner.filteredSections.get(groupIndex).children.get(groupPosition), convertView, parent, false, isExpanded);
        }

    }

    private View getSessionView(MenuItem session, View convertView, ViewGroup parent, boolean isChild, boolean isExpanded) {

        // the cell type for this session, from its display type
        int displayTypeId = owner.resources.getLinkForItem(session, 506);
        // The default is kept when the session has no display-type link (id 0) or the stored value
        // is not an int. A stored "2" gives cell type 2.
        int cellType = owner.defaultCellType;

        try {
            cellType = (displayTypeId != 0) ? Integer.parseInt(owner.resources.getString(506, displayTypeId, 3)) : owner.defaultCellType;
        } catch (Exception e) {
            cellType = owner.defaultCellType;
        }

        // sessions of template 23 always use cell type 4
        if (session.getTemplateId() == 23) {
            cellType = 4;
        }

        // A new ThumbnailLoadCallback per cell ties the thumbnail action to this session.
        return ScheduleCells.createSessionCell(owner.getContext(), inflater, owner, session, owner.attendance, parent, convertView, cellType, isChild, isExpanded, new ThumbnailLoadCallback(this, session));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return (owner.filteredSections.get(groupIndex).children.get(groupPosition).children.get(childPosition).getTemplateId() == 22);
    }

    @Override
    public void notifyDataSetChanged() {

        // Recomputes empty from current data before the list re-reads the adapter. When empty is
        // false and the section has lost its children, the count is 0, so empty turns on. When
        // empty is true the count is always 1, so getGroup(0) decides, and empty turns off once
        // the section has a first child.
        if (getGroupCount() == 0) {
            empty = true;
        } else if (getGroup(0) != null) {
            empty = false;
        }

        super.notifyDataSetChanged();

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

        // Keys read "section,group", so "2,5" means group 5 of section 2. The ENGLISH locale keeps
        // the digits ASCII whatever the device language.
        String key = String.format(Locale.ENGLISH, "%d,%d", groupIndex, groupPosition);

        if (owner.flagStates.containsKey(key)) {
            owner.flagStates.remove(key);
        }

        owner.flagStates.put(key, false);

        // The state is stored first, so it is recorded even when the row is off screen and there
        // is no indicator to turn.
        View groupView = findGroupView(groupPosition);

        if (groupView != null) {

            View indicatorView = groupView.findViewById(R.id.session_cell_expand);

            if (indicatorView != null) {
                // Rotating back to 0 over 300 ms undoes the 180-degree flip made on expand.
                indicatorView.animate().rotationX(0).setDuration(300).start();
            }

        }

        super.onGroupCollapsed(groupPosition);

    }

    @Override
    public void onGroupExpanded(int groupPosition) {

        String key = String.format(Locale.ENGLISH, "%d,%d", groupIndex, groupPosition);

        if (owner.flagStates.containsKey(key)) {
            owner.flagStates.remove(key);
        }

        owner.flagStates.put(key, true);

        View groupView = findGroupView(groupPosition);

        if (groupView != null) {

            View indicatorView = groupView.findViewById(R.id.session_cell_expand);

            // With no indicator, the method returns at once, so neither the refresh below nor
            // super.onGroupExpanded runs.
            if (indicatorView == null) {
                return;
            }

            indicatorView.animate().rotationX(180).setDuration(300).start();
            owner.expandPending = true;

            int delayTime = 20;

            // The adapter's data-change notice and the fragment's refreshSessions run together 20
            // ms later. They run on a new Handler bound to the calling thread's looper, after
            // expandPending has been set.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    notifyDataSetChanged();
                    owner.refreshSessions();
                }
            }, delayTime);

        }

        super.onGroupExpanded(groupPosition);

    }

}
