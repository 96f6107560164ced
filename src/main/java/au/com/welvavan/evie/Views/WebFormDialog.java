package au.com.welvavan.evie.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.gkofy17.R;

/**
 * Displays a web form in a Dialog and
 * calls onSaved when the form reports that it was saved.
 */
public abstract class WebFormDialog {
    private Context context;
    private Dialog dialog;
    private WebView webView;

    /**
     * Creates a new instance of the WebFormDialog class and shows the dialog
     *
     * @param context Context of the parent component
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebFormDialog(Context context) {
        // No dismiss listener is set, so closing with back reports nothing to the caller.
        this.context = context;

        this.dialog = new Dialog(this.context, R.style.WebviewDialog);
        this.dialog.setContentView(R.layout.webview_popup);
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.dialog.show();

        this.webView = (WebView) this.dialog.findViewById(R.id.webview_popup_webview);

        this.webView.getSettings().setJavaScriptEnabled(true);

        String userAgent = System.getProperty("http.agent");
        userAgent += " entegyapp";
        this.webView.getSettings().setUserAgentString(userAgent);

        this.webView.setWebViewClient(new FormWebViewClient(this));

        // Generate the URL on the fly
        this.webView.loadUrl(ApiUrls.WEB_FORM_URL + ResourceStore.buildQueryString(this.context));
    }

    // Abstract callback
    protected abstract void onSaved();

    /**
     * Handle special urls. Close the dialog if either cancelled or saved is in the URL.
     *
     * @param url URL to load from the WebView
     */
    protected void handleUrl(String url) {
        // Cancel is checked first, so a URL containing both markers only dismisses. Both spellings
        // are accepted.
        if (url.contains("cancelled") || url.contains("cancled")) {
            this.dialog.dismiss();
        } else if (url.contains("saved")) {
            // The dialog is dismissed before onSaved runs, so the callback sees it already closed.
            this.dialog.dismiss();
            this.onSaved();
        }
    }
}
