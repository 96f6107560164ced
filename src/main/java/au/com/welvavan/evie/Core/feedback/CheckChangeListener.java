/*
 * Keeps two lists in step with one filter checkbox. The given list gains or loses itemId.
 * ScheduleFragment's checkedIds gains or loses the Integer stored as the checkbox's tag, and that
 * tag must be an Integer or the casts throw.
 */
package au.com.welvavan.evie.Core.feedback;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final ScheduleFragment owner;
    final ArrayList selectedList;
    final Integer itemId;
    final CheckBox checkBox;

    CheckChangeListener(ScheduleFragment f, ArrayList l, Integer i, CheckBox cb) {
        owner = f;
        selectedList = l;
        itemId = i;
        checkBox = cb;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        if (checked) {

            selectedList.add(itemId);

            // The contains check keeps each tag at most once in checkedIds.
            if (!owner.checkedIds.contains((int)checkBox.getTag())) {
                owner.checkedIds.add((int)checkBox.getTag());
            }

        } else {

            // Passing the Integer object calls remove(Object), so the value is removed, not the
            // element at that index. The cast below does the same.
            selectedList.remove(itemId);

            if (owner.checkedIds.contains((int) checkBox.getTag())) {
                owner.checkedIds.remove((Integer)checkBox.getTag());
            }

        }

    }

}
