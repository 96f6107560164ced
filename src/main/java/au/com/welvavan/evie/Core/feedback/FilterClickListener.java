/*
 * Apply handler for ScheduleFragment's filter page. It slides the page out first. It then reloads
 * all sessions when no box is checked, the search is empty and filterFlags is 0, and filtered
 * sessions otherwise. Finally it saves the id lists and search text.
 */
package au.com.welvavan.evie.Core.feedback;

import android.text.TextUtils;
import android.view.View;

class FilterClickListener implements View.OnClickListener {

    final ScheduleFragment owner;

    FilterClickListener(ScheduleFragment f) {
        owner = f;
    }

    @Override
    public void onClick(View v) {

        owner.slideOutListener.onClick(v);

        if(owner.checkedIds.size()<=0 && TextUtils.isEmpty(owner.searchField.getText().toString()) && owner.filterFlags == 0){
            owner.refreshSessions();
        }else{
            owner.refreshFilteredSessions();
        }

        owner.saveFilterState(owner.categoryIds, owner.streamIds, owner.roomIds, owner.typeIds, owner.searchField.getText().toString());

    }

}
