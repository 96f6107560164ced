package au.com.welvavan.evie.Core.feedback;

import android.content.Context;

import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.tasks.DataLoadTask;

import java.util.HashMap;

class ModelLoadTask extends DataLoadTask {

    final ScheduleFragment owner;

    ModelLoadTask(ScheduleFragment f, Context c, HashMap p, int i) {
        super(c, p, i);
        owner = f;
    }

    @Override
    public void loadData() {
        owner.attendance = AttendanceChecker.loadMetadata(owner.getContext(), 22);
    }

}
