/*
 * Resets ScheduleFragment's filter page. Every checkbox whose id is in checkedIds is unchecked and
 * every show-only button unselected. The search field is emptied, and checkedIds is cleared last.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

class UncheckAllListener implements View.OnClickListener {

    final ScheduleFragment owner;

    UncheckAllListener(ScheduleFragment f) {
        owner = f;
    }

    @Override
    public void onClick(View v) {

        // The boxes are gathered before unchecking. A change listener that removes from
        // checkedIds, as CheckChangeListener does, would otherwise modify checkedIds while it is
        // being iterated.
        ArrayList<CheckBox> subscriptions = new ArrayList<CheckBox>();

        for (Integer checkBoxId : owner.checkedIds) {
            if (owner.checkBoxes.containsKey(checkBoxId)) {
                subscriptions.add(owner.checkBoxes.get(checkBoxId));
            }
        }

        for (int i = 0; i < subscriptions.size(); i++) subscriptions.get(i).setChecked(false);

        for (int i = 0; i < owner.showOnlyButtons.size(); i++) owner.showOnlyButtons.get(i).unselect();

        owner.searchField.setText("");
        owner.checkedIds.clear();

    }

}
