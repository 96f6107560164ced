package au.com.welvavan.evie.Views;

import android.content.DialogInterface;

/**
 * Once the account dialog has closed nothing is loading in it any more.
 */
class WebViewDismissListener implements DialogInterface.OnDismissListener {

    final WebViewDialog dialog;

    WebViewDismissListener(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.onLoadingChanged(false);
    }
}
