package au.com.welvavan.evie.Core.base;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/**
 * A web page: below the header the content view, by default webView, which loadContent fills.
 * Links the page follows go to handleUrl first.
 */
public abstract class BasePageFragment extends ContentHost {

    public WebView webView;
    private View content;

    /**
     * The content view is made before the header, as it reads the settings the header shows.
     */
    @Override
    protected View createView(LayoutInflater inflater) {
        content = createContentView(inflater);
        return super.createView(inflater);
    }

    @Override
    public void buildContent(RelativeLayout container) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, headerId);
        container.addView(content, params);
        loadContent();
    }

    protected View createContentView(LayoutInflater inflater) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageLinkClient(this));
        return webView;
    }

    public abstract void loadContent();

    /**
     * The page is asked to act, with the request's data; nothing here asks it.
     */
    public void onActionRequested(JSONObject postData) {
    }

    /**
     * Data for the page has arrived, such as the answer to an upload it made.
     */
    public void onDataReceived(JSONObject postData) {
    }

    /**
     * True when the page opened the url itself; otherwise the web view loads it.
     */
    protected boolean handleUrl(String url) {
        return false;
    }
}
