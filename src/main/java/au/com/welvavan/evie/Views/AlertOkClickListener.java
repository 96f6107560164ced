package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * The default OK button of a MessageDialog: closes the dialog.
 */
class AlertOkClickListener implements View.OnClickListener {
    final MessageDialog dialog;

    AlertOkClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
