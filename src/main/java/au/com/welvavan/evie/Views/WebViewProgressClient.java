package au.com.welvavan.evie.Views;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows a page's loading progress in the bar, which goes away at 100, and tells the dialog
 * whether a page is loading.
 */
class WebViewProgressClient extends WebChromeClient {

    final WebViewDialog dialog;
    final ProgressBar progress;

    WebViewProgressClient(WebViewDialog dialog, ProgressBar progress) {
        this.dialog = dialog;
        this.progress = progress;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progress.setProgress(newProgress);
        progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        dialog.onLoadingChanged(newProgress < 100);
    }
}
