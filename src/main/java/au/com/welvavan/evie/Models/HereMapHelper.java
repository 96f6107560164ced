package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Toast;

import au.com.welvavan.gkofy17.R;
import venuemap.VenueMapView;

/**
 * Drives the venue map for HereMaps: the map view, the focus point and its marker, the route to
 * the destination and the venue space shown.
 */
public class HereMapHelper {

    private Activity activity;
    private VenueMapView mapView;
    private double[] destination;

    public static boolean isMapAvailable() {
        return VenueMapView.isAvailable();
    }

    /**
     * Tells the user the device has no map and closes the screen.
     */
    public void showMapUnavailable(Activity activity) {
        Toast.makeText(activity, "Sorry, maps are not available on this device.", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    public void initMap(Activity activity) {
        this.activity = activity;
        mapView = new VenueMapView(activity);
        ((ViewGroup) activity.findViewById(R.id.here_map)).addView(mapView);
    }

    /**
     * Centres the map on the point, or on the user's last known position when fromUserPosition
     * and one is known. The marker goes on the point.
     */
    public void focusOn(double lat, double lng, boolean fromUserPosition, boolean addMarker) {
        double[] focus = {lat, lng};
        if (fromUserPosition)
            LocationHelper.getLastLocation(activity, focus);
        mapView.setCenter(focus[0], focus[1]);
        if (addMarker)
            mapView.addMarker(lat, lng);
    }

    public void setDestination(double lat, double lng) {
        destination = new double[] {lat, lng};
        mapView.addMarker(lat, lng);
    }

    /**
     * Shows the route to the destination set before, from the point or, when fromUserPosition
     * and a position is known, from the user's last known position.
     */
    public void setRouteStart(double lat, double lng, boolean fromUserPosition) {
        double[] start = {lat, lng};
        if (fromUserPosition)
            LocationHelper.getLastLocation(activity, start);
        if (destination != null)
            mapView.showRoute(start[0], start[1], destination[0], destination[1]);
    }

    public void showSpace(String venueId, String spaceId) {
        mapView.selectSpace(venueId, spaceId);
    }

    /**
     * True when the map used the press to close the space shown.
     */
    public boolean handleBackPress() {
        return mapView != null && mapView.deselectSpace();
    }

    public void pause() {
        if (mapView != null)
            mapView.onPause();
    }

    public void resume() {
        if (mapView != null)
            mapView.onResume();
    }
}
