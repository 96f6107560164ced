package au.com.welvavan.evie.Models;

import android.widget.ImageView;

/**
 * The action behind a list row's icon, e.g. toggling a session's bookmark. The icon is handed
 * over so the action can retint it.
 */
public interface ThumbnailCallback {

    void onThumbnailAction(ImageView image);
}
