package au.com.welvavan.evie.Core.feedback;

import android.view.View;

import au.com.welvavan.evie.SharedUI.TechnicalReportDialog;

/**
 * Opens the technical report form, which sends the debug details with the user's notes.
 */
class SendReportClickListener implements View.OnClickListener {

    final AboutFragment owner;

    SendReportClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        new TechnicalReportDialog(owner.getActivity()).show();
    }
}
