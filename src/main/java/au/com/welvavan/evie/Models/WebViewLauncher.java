package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Core.feedback.WebPageScreen;

/**
 * Opens a web page inside the app, as a page above the one at pageIndex.
 */
public class WebViewLauncher {

    public static void open(PageController owner, String title, String url, int pageIndex) {
        WebPageScreen page = new WebPageScreen();
        page.title = title;
        page.url = url;
        ((BaseActivity) owner.getHostActivity()).openScreen(page, pageIndex, true);
    }
}
