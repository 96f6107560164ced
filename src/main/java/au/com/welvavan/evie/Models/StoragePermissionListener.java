package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Positive button of the storage rationale: asks for external storage again, with request code 17.
 */
class StoragePermissionListener implements DialogInterface.OnClickListener {
    final Activity activity;

    StoragePermissionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 17);
    }
}
