package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.ExpandableListView;

import au.com.welvavan.evie.Models.menu.MenuItem;

/**
 * Handles group taps on one pager page. pageIndex selects the section in fragment.filteredSections.
 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    final SessionPagerAdapter pager;
    final int pageIndex;

    GroupClickListener(SessionPagerAdapter pager, int pageIndex) {
        this.pager = pager;
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, final View view,
                                int groupPosition, long id) {
        boolean handled = false;
        // lists without sessions keep the default group click handling
        if (parent.getExpandableListAdapter() instanceof SessionListAdapter && !((SessionListAdapter) parent.getExpandableListAdapter()).hasSessions())
            return handled;
        // The group position indexes the section's children, so the list's groups must follow that
        // order.
        MenuItem parentItem = pager.fragment.filteredSections.get(pageIndex).children.get(groupPosition);
        // type 22 items open directly instead of expanding
        if (parentItem.getTemplateId() == 22) {
            pager.fragment.selectedItem = parentItem;
            pager.fragment.openModule(parentItem.getTemplateId(), parentItem.getModuleId());
            handled = true;
        }
        // Returning false lets the list expand or collapse the group as usual. Returning true
        // suppresses that.
        return handled;
    }

}
