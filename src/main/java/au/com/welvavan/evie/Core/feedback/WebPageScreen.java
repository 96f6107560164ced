package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Core.base.BasePageFragment;

/**
 * A web page shown as a page of the app, under its own title.
 */
public class WebPageScreen extends BasePageFragment {

    public String title;
    public String url;

    @Override
    protected void setupTitle() {
        setScreenTitle(title);
    }

    @Override
    public void loadContent() {
        webView.loadUrl(url);
    }
}
