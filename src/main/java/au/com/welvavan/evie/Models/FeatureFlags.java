package au.com.welvavan.evie.Models;

import android.content.Context;

/**
 * Whether the project offers its feature-flag page to signed-in users (setting 2, 1, 4016).
 */
public class FeatureFlags {

    public static boolean isEnabled(Context context) {
        return ResourceStore.getInstance(context).isSetting2(4016);
    }
}
