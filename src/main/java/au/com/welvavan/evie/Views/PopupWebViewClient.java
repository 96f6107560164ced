package au.com.welvavan.evie.Views;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows every page in the popup and hands each URL to the popup, which closes on "closePopup".
 */
class PopupWebViewClient extends WebViewClient {

    final WebViewPopup popup;

    PopupWebViewClient(WebViewPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        popup.handleUrl(url);
    }
}
