package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * The default cancel button of a MessageDialog: cancels it, so its OnCancelListener runs.
 */
class AlertCancelClickListener implements View.OnClickListener {
    final MessageDialog dialog;

    AlertCancelClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
