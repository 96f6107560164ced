package au.com.welvavan.evie.Core.feedback;

import android.view.View;

import au.com.welvavan.evie.Views.MessageDialog;

/**
 * Confirms the check-in prompt: asks the server for the opposite of the session's attended state.
 */
class OkClickListener implements View.OnClickListener {

    final AttendanceButtonHandler handler;
    final MessageDialog dialog;

    OkClickListener(AttendanceButtonHandler handler, MessageDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        new AttendanceTask(handler.owner, !handler.owner.session.attended).execute();
    }
}
