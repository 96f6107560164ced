package au.com.welvavan.evie.Core.feedback;

import android.view.View;

import au.com.welvavan.evie.Views.MessageDialog;

/**
 * Closes the check-in (or undo) result and lets the header resume its updates.
 */
class AttendedDialogListener implements View.OnClickListener {

    final SessionHeaderSection owner;
    final MessageDialog dialog;

    AttendedDialogListener(SessionHeaderSection owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.attendanceUpdating.set(false);
        owner.refreshActions();
    }
}
