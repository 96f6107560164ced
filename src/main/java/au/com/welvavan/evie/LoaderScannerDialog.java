/*
 * Camera scanner dialog owned by the Loader. onScanned closes the dialog, then passes the decoded
 * string to Loader.handleEventCode.
 */
package au.com.welvavan.evie;

import android.content.Context;

import au.com.welvavan.evie.Views.CameraScannerDialog;

/**
 * The portal's QR scanner: the decoded text goes to Loader.handleEventCode.
 */
class LoaderScannerDialog extends CameraScannerDialog {
    final Loader loader;

    LoaderScannerDialog(Loader loader, Context context, boolean landscape) {
        super(context, landscape);
        this.loader = loader;
    }

    @Override
    public void onScanned(CameraScannerDialog sender, String result) {
        // The sender is dismissed first, so the scanner is gone before the code is handled.
        sender.dismiss();
        loader.handleEventCode(result);
    }
}
