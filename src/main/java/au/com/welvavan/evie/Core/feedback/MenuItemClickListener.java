package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * Opens the module whose template id is the row's tag: 22 the attendance list, 125 my schedule.
 */
class MenuItemClickListener implements View.OnClickListener {

    final HomeMenuFragment owner;

    MenuItemClickListener(HomeMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openModule((Integer) v.getTag(), 0);
    }
}
