package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * Opens the entry whose template id is the row's tag: 125 my schedule, any other (22, or another
 * template that tracks attendance) the list of what the user attends.
 */
class MenuItemClickListener implements View.OnClickListener {

    final HomeMenuFragment owner;

    MenuItemClickListener(HomeMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int id = (Integer) v.getTag();
        if (id != 125) {
            owner.getScreenCallbacks().openScreen(new AttendanceListScreen(), owner.pageIndex, true);
        } else {
            owner.openModule(id, 0);
        }
    }
}
