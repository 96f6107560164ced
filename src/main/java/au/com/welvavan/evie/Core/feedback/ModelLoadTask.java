/*
 * DataLoadTask whose loadData step calls AttendanceChecker.loadMetadata with the value 22. It
 * stores the result in ScheduleFragment's attendance field, which session cells and thumbnail
 * callbacks read later.
 */
package au.com.welvavan.evie.Core.feedback;

import android.content.Context;

import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.tasks.DataLoadTask;

import java.util.HashMap;

class ModelLoadTask extends DataLoadTask {

    final ScheduleFragment owner;

    ModelLoadTask(ScheduleFragment f, Context context, HashMap items, int templateId) {
        super(context, items, templateId);
        owner = f;
    }

    @Override
    public void loadData() {
        owner.attendance = AttendanceChecker.loadMetadata(owner.getContext(), 22);
    }

}
