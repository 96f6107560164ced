package au.com.welvavan.evie;

import android.content.DialogInterface;

/**
 * A cancelled scan brings back the portal that was hidden for it.
 */
class CameraCancelListener implements DialogInterface.OnCancelListener {
    final Loader loader;

    CameraCancelListener(Loader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        loader.showPortalContent();
    }
}
