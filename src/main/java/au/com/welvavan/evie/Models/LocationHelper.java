/*
 * Handles the fine location permission and reads the device's last known position. The request
 * method either reports that permission is already granted or starts an asynchronous request: a
 * rationale dialog or the system prompt. getLastLocation copies a cached fix from an enabled
 * provider into a two-slot array the caller supplies. It does this without waiting for a new fix.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import au.com.welvavan.gkofy17.R;

import java.util.List;

public class LocationHelper {
    public LocationHelper() {
        super();
    }

    public static boolean requestLocationPermission(Activity activity) {
        return LocationHelper.requestLocationPermission(activity, null);
    }

    /**
     * Returns true only when permission is already held. In every other case it returns false at
     * once, and the user's answer arrives later.
     */
    public static boolean requestLocationPermission(Activity activity, DialogInterface.OnClickListener onCancel) {
        if(ActivityCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            // The positive button hands off to LocationSettingsListener. The negative button runs
            // onCancel, which may be null, in which case that button only closes the dialog.
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.permission_denied)).setMessage(R.string.permission_location).setPositiveButton(R.string.permission_yes, new LocationSettingsListener(activity)).setNegativeButton(R.string.permission_no, onCancel).create().show();
            }
            else {
                // The activity's onRequestPermissionsResult receives the outcome under request
                // code 7.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 7);
            }

            return false;
        }

        return true;
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    // Writes latitude and longitude of the last known fix into coordinateHolder.
    public static boolean getLastLocation(final Context context, double[] coordinateHolder) {
        // Failures, including a wrong array size or any exception from the location service, are
        // swallowed and give false.
        try {
            if(coordinateHolder.length != 2) {
                throw new Exception();
            }

            LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            // Only providers that are currently enabled are returned.
            List locationProviders = locationManager.getProviders(true);
            Location lastLocation = null;

            // Without permission the loop is skipped, lastLocation stays null, and the method
            // returns false.
            if(ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                // Providers are checked from the end of the list, and the first non-null fix is
                // used. For example, with [gps, network], network is tried first and gps only if
                // network has no fix.
                int i = locationProviders.size() - 1;
                while(i >= 0) {
                    lastLocation = locationManager.getLastKnownLocation(((String)locationProviders.get(i)));
                    if(lastLocation != null) {
                        break;
                    }

                    --i;
                }
            }

            if(lastLocation != null) {
                coordinateHolder[0] = lastLocation.getLatitude();
                coordinateHolder[1] = lastLocation.getLongitude();
                return true;
            }
        }
        catch(Exception e) {
        }

        // On this path coordinateHolder is left unchanged.
        return false;
    }
}
