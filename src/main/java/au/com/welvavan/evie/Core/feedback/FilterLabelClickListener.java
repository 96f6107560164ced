package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.CheckBox;

/**
 * A tap on a filter row's label toggles its check box, which records the choice through its
 * CheckChangeListener.
 */
class FilterLabelClickListener implements View.OnClickListener {

    final CheckBox checkBox;

    FilterLabelClickListener(ScheduleFragment f, CheckBox cb) {
        checkBox = cb;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
