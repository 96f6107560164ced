package au.com.welvavan.evie.Models;

import android.view.MotionEvent;

/**
 * A page that the tablet's column stack asks before it takes a horizontal swipe, and tells its
 * column.
 */
public interface ScreenCallbacks {

    /**
     * True when the touch falls on a part of the page that scrolls sideways itself, e.g. a pager.
     */
    boolean isSwipeArea(MotionEvent event);

    void setPosition(int position);
}
