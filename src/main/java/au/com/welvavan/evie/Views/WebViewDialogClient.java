package au.com.welvavan.evie.Views;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows every account page in the dialog and hands each address to it as a result.
 */
class WebViewDialogClient extends WebViewClient {

    final WebViewDialog dialog;

    WebViewDialogClient(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        dialog.handleResult(url);
    }
}
