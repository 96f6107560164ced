/*
 * Wraps a sheet button's own listener: onClick dismisses the dialog first, then passes the tapped
 * view on to the wrapped listener.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the sheet, then does what the tapped button is for.
 */
class BottomSheetButtonClickListener implements View.OnClickListener {

    final BottomSheet sheet;
    final Dialog dialog;
    final View.OnClickListener listener;

    BottomSheetButtonClickListener(BottomSheet sheet, Dialog dialog, View.OnClickListener listener) {
        this.sheet = sheet;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // With a null listener the tap still dismisses, so the button acts as a plain close.
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
