package au.com.welvavan.evie.Views.TableCells;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Core.feedback.ScheduleFragment;
import au.com.welvavan.gkofy17.R;

/**
 * Once a child-level session cell is measured, stretches its concurrent-session strip to the
 * cell's height in the fragment's strip colour, then removes itself.
 */
class SessionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final View cell;
    final ScheduleFragment fragment;

    SessionPreDrawListener(View cell, ScheduleFragment fragment) {
        this.cell = cell;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        cell.getViewTreeObserver().removeOnPreDrawListener(this);
        View strip = cell.findViewById(R.id.concurrent_session_strip);
        if (strip != null) {
            ViewGroup.LayoutParams params = strip.getLayoutParams();
            params.height = cell.getHeight();
            strip.setLayoutParams(params);
            strip.setBackgroundColor(fragment.stripColour);
        }
        return true;
    }
}
