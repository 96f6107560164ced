/*
 * The confirm button of the exit dialog: it closes the dialog first, then has the screen carry out
 * onExitConfirmed.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;

import au.com.welvavan.evie.Views.MessageDialog;

class ExitConfirmListener implements View.OnClickListener {

    final StandaloneSessionScreen screen;
    final MessageDialog dialog;

    ExitConfirmListener(StandaloneSessionScreen s, MessageDialog d) {
        screen = s;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        screen.onExitConfirmed();
    }
}
