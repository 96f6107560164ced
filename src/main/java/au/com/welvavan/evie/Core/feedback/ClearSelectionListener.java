/*
 * Clear-button handler for ScheduleFragment. It unselects every show-only button, zeroes
 * filterFlags, and saves a filter state with null id lists and an empty search. Then it reloads
 * all sessions.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;

class ClearSelectionListener implements View.OnClickListener {

    final ScheduleFragment owner;

    ClearSelectionListener(ScheduleFragment f) {
        owner = f;
    }

    @Override
    public void onClick(View v) {

        for (BookmarkButton b : owner.showOnlyButtons) {
            b.unselect();
        }

        owner.filterFlags = 0;

        owner.saveFilterState(null, null, null, null, "");

        owner.refreshSessions();

    }

}
