package au.com.welvavan.evie;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the camera again after the rationale; code 4 is what onRequestPermissionsResult
 * handles.
 */
class PermissionDialogListener implements DialogInterface.OnClickListener {
    final Loader loader;

    PermissionDialogListener(Loader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(loader, new String[] { Manifest.permission.CAMERA }, 4);
    }
}
