package au.com.welvavan.evie.Models;

import android.app.Activity;

/**
 * Whatever opens further screens: a page of the app or the host activity itself.
 */
public interface PageController {

    /**
     * The activity that hosts the screens; null once a page has left it.
     */
    Activity getHostActivity();
}
