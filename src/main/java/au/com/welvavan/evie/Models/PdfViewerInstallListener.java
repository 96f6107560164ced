package au.com.welvavan.evie.Models;

import android.view.View;

import au.com.welvavan.evie.Views.MessageDialog;

/**
 * OK button of the "PDF Viewer Required" dialog: opens Adobe Reader's store page.
 */
class PdfViewerInstallListener implements View.OnClickListener {
    final PdfDownloader owner;
    final MessageDialog dialog;

    PdfViewerInstallListener(PdfDownloader owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        StoreLinks.open(owner.context, "com.adobe.reader");
    }
}
