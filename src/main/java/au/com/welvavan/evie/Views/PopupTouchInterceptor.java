/*
 * Touch listener for ItemPopupMenu's popup that dismisses it when a touch lands outside its
 * bounds.
 */
package au.com.welvavan.evie.Views;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch outside the popup closes it.
 */
class PopupTouchInterceptor implements View.OnTouchListener {

    final ItemPopupMenu menu;

    PopupTouchInterceptor(ItemPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            menu.popup.dismiss();
            return true;
        }
        // Other touches return false so the popup's own views still receive them.
        return false;
    }
}
