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

        owner.hidePanelListener.onClick(v);

        if(owner.selectedFilterIds.size()<=0 && TextUtils.isEmpty(owner.searchField.getText().toString()) && owner.bookmarkFilterState == 0){
            owner.refreshSessions();
        }else{
            owner.refreshFilteredSessions();
        }

        owner.saveFilterState(owner.filterCategories, owner.filterStreams, owner.filterLocations, owner.filterDates, owner.searchField.getText().toString());

    }

}
