package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Positive button of the location rationale: asks for fine location again, with request code 7.
 */
class LocationSettingsListener implements DialogInterface.OnClickListener {
    final Activity activity;

    LocationSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 7);
    }
}
