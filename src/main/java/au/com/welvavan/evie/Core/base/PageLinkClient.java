package au.com.welvavan.evie.Core.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands each link the page's web view follows to the page.
 */
class PageLinkClient extends WebViewClient {

    final BasePageFragment owner;

    PageLinkClient(BasePageFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return owner.handleUrl(url);
    }
}
