/*
 * Any click dismisses the TechnicalReportDialog through dismissDialog; nothing is posted, and the
 * clicked view is not used.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Closes the technical report form unsent.
 */
class TechnicalReportCancelListener implements View.OnClickListener {

    final TechnicalReportDialog dialog;

    TechnicalReportCancelListener(TechnicalReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissDialog();
    }
}
