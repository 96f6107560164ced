/*
 * Each click calls TechnicalReportDialog.sendReport; the clicked view is not used and no state is
 * kept here.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Sends the technical report.
 */
class TechnicalReportSubmitListener implements View.OnClickListener {

    final TechnicalReportDialog dialog;

    TechnicalReportSubmitListener(TechnicalReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.sendReport();
    }
}
