/*
 * Drives the venue-map screen under Robolectric in two ways. The first test reaches it from the
 * event screen with a faked GPS fix, checks the map view's centre, marker, route and selected
 * space, and checks that back closes the space before the screen. The second test starts it
 * straight from an intent carrying "lat" and "long" and shows that the map is only built once
 * every permission is held. Permissions are granted on the application's shadow before each
 * activity is built, so the grants decide what the activity asks for.
 */
package au.com.welvavan.evie.Views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import venuemap.VenueMapView;

@RunWith(RobolectricTestRunner.class)
public class HereMapsTest {

    /**
     * Both tests grant permissions and set locations through this application's shadow, and the
     * activities read that state when they check it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theRoomsMapLinkShowsTheRouteFromTheUserAndTheVenueSpace() {
        // All five permissions are granted up front so the map is built during setup with no
        // permission request; the second test shows that one missing permission holds the map
        // back.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.87);
        fix.setLongitude(151.21);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // The provider must be enabled and must hold a last known location; the asserted centre
        // equals this fix, so the map centres on the user and not on the venue.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        PhoneMain host = TestServer.startEvent(app);

        // The click only records an intent for the map screen, so the activity is built by hand
        // from the next started intent.
        TestServer.click(TestServer.open(host, 97, 1).getView(), "Find the venue");
        HereMaps map = Robolectric.buildActivity(HereMaps.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // The map view is added at run time as the first child of the here_map container; the
        // second test finds that container empty before permission.
        VenueMapView view = (VenueMapView) ((ViewGroup) map.findViewById(R.id.here_map)).getChildAt(0);
        assertArrayEquals(new double[] {-33.87, 151.21}, view.centre, 0);
        assertArrayEquals(new double[] {-33.875, 151.199}, view.markers.get(0), 0);
        // The route is flat latitude and longitude pairs: the user's fix (-33.87, 151.21) first,
        // then the venue marker (-33.875, 151.199).
        assertArrayEquals(new double[] {-33.87, 151.21, -33.875, 151.199}, view.route, 0);
        assertEquals("HCC/main-hall", view.venueId + "/" + view.spaceId);
        // Back closes the space first, then the screen
        map.onBackPressed();
        // The first back press clears only the selected space and leaves the activity running.
        assertNull(view.spaceId);
        assertFalse(map.isFinishing());
        map.onBackPressed();
        assertTrue(map.isFinishing());
    }

    @Test
    public void theMapOpensOnceEveryPermissionIsGrantedAndClosesOnARefusal() {
        // Every permission but WRITE_EXTERNAL_STORAGE is granted, so the request asserted below
        // lists only that one.
        String[] granted = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE};
        shadowOf(app).grantPermissions(granted);
        Intent intent = new Intent(app, HereMaps.class).putExtra("lat", -33.875).putExtra("long", 151.199);

        HereMaps map = Robolectric.buildActivity(HereMaps.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(map).getLastRequestedPermission();
        // The result below must be delivered with this same request code.
        assertEquals(130, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(0, ((ViewGroup) map.findViewById(R.id.here_map)).getChildCount());
        // The grant is made before the result arrives, so the shadow's permission state agrees
        // with the granted result array.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        map.onRequestPermissionsResult(130, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        VenueMapView view = (VenueMapView) ((ViewGroup) map.findViewById(R.id.here_map)).getChildAt(0);
        assertArrayEquals(new double[] {-33.875, 151.199}, view.centre, 0);

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh activity is used, with the permission denied, so the refusal path starts from no
        // map at all.
        HereMaps refused = Robolectric.buildActivity(HereMaps.class, intent).setup().get();
        refused.onRequestPermissionsResult(130, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        assertEquals("Sorry, but all of the permissions are required to use this functionality.", ShadowToast.getTextOfLatestToast());
    }
}
