package au.com.welvavan.evie.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import au.com.welvavan.gkofy17.R;

/**
 * Shows a URL in a WebView Dialog and calls
 * onPopupClosed when the dialog is dismissed.
 */
public abstract class WebViewPopup implements DialogInterface.OnDismissListener {
    private Context context;
    private Dialog dialog;
    private WebView webView;

    /**
     * Creates a new instance of the WebViewPopup class and shows the dialog
     *
     * @param context Context of the parent component
     * @param url Url to display
     * @param full Whether to use the full height layout
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebViewPopup(Context context, String url, boolean full) {
        this.context = context;

        this.dialog = new Dialog(this.context, R.style.WebviewDialog);
        this.dialog.setContentView(full ? R.layout.webview_popup : R.layout
                .webview_popup_short);
        // The transparent window background lets the popup layout supply its own shape.
        this.dialog.getWindow().setBackgroundDrawableResource(
            android.R.color.transparent);
        // Every dismissal calls onPopupClosed(false), including one triggered by a closePopup URL,
        // so success is never reported as true.
        this.dialog.setOnDismissListener(this);
        this.dialog.show();

        this.webView = (WebView) this.dialog.findViewById(R.id.webview_popup_webview);

        this.webView.getSettings().setJavaScriptEnabled(true);

        // Pages loaded here get the system HTTP agent with " entegyapp" appended.
        String userAgent = System.getProperty("http.agent");
        userAgent += " entegyapp";
        this.webView.getSettings().setUserAgentString(userAgent);

        this.webView.setWebViewClient(new PopupWebViewClient(this));

        this.webView.loadUrl(url);
    }

    /**
     * Handle special urls. Close the dialog if closePopup is in the URL.
     *
     * @param url Url of load in the WebView
     */
    protected void handleUrl(String url) {
        // Close popup when the page load closePopup
        if (url.contains("closePopup")) {
            // The match is on a substring anywhere in the URL, query string included. Dismissing
            // runs onDismiss, which calls the callback.
            this.dialog.dismiss();
        }
    }

    // Abstract Callbacks
    protected abstract void onPopupClosed(boolean success);


    /**
     * Implements onDismiss of DialogInterface
     *
     * @param dialogInterface Interface of the dialog
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Call the callback function
        this.onPopupClosed(false);
    }
}
