/*
 * On a scan, dismisses the reporting dialog and clears activity.scanner before routing the decoded
 * text, so the activity does not keep a reference to a closed scanner while it handles the result.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Context;

import au.com.welvavan.evie.Views.CameraScannerDialog;

/**
 * The wayfinding QR scanner: the decoded text goes to WayfindingActivity.handleScanResult.
 */
class WayfindingScannerDialog extends CameraScannerDialog {

    final WayfindingActivity activity;

    WayfindingScannerDialog(WayfindingActivity activity, Context context, boolean isLandscape) {
        super(context, isLandscape);
        this.activity = activity;
    }

    @Override
    public void onScanned(CameraScannerDialog sender, String result) {
        sender.dismiss();
        activity.scanner = null;
        activity.handleScanResult(result);
    }
}
