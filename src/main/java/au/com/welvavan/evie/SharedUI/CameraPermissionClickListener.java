package au.com.welvavan.evie.SharedUI;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * The rationale dialog's yes: asks for the camera again, with the code the activity's permission
 * callback handles.
 */
class CameraPermissionClickListener implements DialogInterface.OnClickListener {

    final WayfindingActivity activity;

    CameraPermissionClickListener(WayfindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, 4);
    }
}
