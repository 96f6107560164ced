package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * Toggles a "show only" tile of the schedule's filter page.
 */
class ShowOnlyClickListener implements View.OnClickListener {

    final BookmarkButton button;

    ShowOnlyClickListener(BookmarkButton b) {
        button = b;
    }

    @Override
    public void onClick(View v) {
        if (button.selected) {
            button.unselect();
        } else {
            button.select();
        }
    }
}
