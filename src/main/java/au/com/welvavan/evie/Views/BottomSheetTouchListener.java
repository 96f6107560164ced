package au.com.welvavan.evie.Views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the sheet's background from reaching the screen below.
 */
class BottomSheetTouchListener implements View.OnTouchListener {

    final BottomSheet sheet;

    BottomSheetTouchListener(BottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
