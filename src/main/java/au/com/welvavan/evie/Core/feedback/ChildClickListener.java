/*
 * Handles child taps in one pager page's expandable list. pageIndex picks the section in
 * pager.fragment.filteredSections, and groupPosition and childPosition walk that section's
 * children.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.ExpandableListView;

import au.com.welvavan.evie.Models.menu.MenuItem;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

    final SessionPagerAdapter pager;
    final int pageIndex;

    ChildClickListener(SessionPagerAdapter pager, int pageIndex) {
        this.pager = pager;
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        boolean handled = false;
        // The positions index filteredSections directly, so they must follow the same order the
        // page's adapter shows.
        MenuItem parentItem = pager.fragment.filteredSections.get(pageIndex).children.get(groupPosition);
        MenuItem childItem = parentItem.children.get(childPosition);
        // type 22 items open directly
        if (childItem.getTemplateId() == 22) {
            pager.fragment.selectedItem = childItem;
            pager.fragment.openModule(childItem.getTemplateId(), childItem.getModuleId());
            handled = true;
        }
        return handled;
    }

}
