package au.com.welvavan.evie.Views;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows every form page in the dialog and hands each address to it.
 */
class FormWebViewClient extends WebViewClient {

    final WebFormDialog dialog;

    FormWebViewClient(WebFormDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        dialog.handleUrl(url);
    }
}
