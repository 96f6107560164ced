package au.com.welvavan.evie.Models.startup;

import android.app.Activity;
import android.view.WindowManager;

import au.com.welvavan.evie.Models.AppUtils;

/**
 * Window set-up for a main screen, before its content is set: the pages pad for the status bar
 * themselves, so it is made translucent where the system allows it (API 19+).
 */
public class AppInitializer {

    public static void initialize(Activity activity) {
        if (AppUtils.isApi19OrNewer())
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
