/*
 * Dismisses the dialog it was built with when cancel is tapped, leaving attendance as it was.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;

import au.com.welvavan.evie.Views.MessageDialog;

/**
 * Closes the check-in prompt, changing nothing.
 */
class CancelClickListener implements View.OnClickListener {

    final AttendanceButtonHandler handler;
    final MessageDialog dialog;

    CancelClickListener(AttendanceButtonHandler handler, MessageDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Nothing is saved or sent; only the dialog closes.
        dialog.dismiss();
    }
}
