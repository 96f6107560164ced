/*
 * A map screen that reads focus, route and venue settings from the launching intent and applies
 * them to a HereMapHelper. onCreate stores the extras and calls startMap. If the map is
 * unavailable, startMap shows a fallback; otherwise it checks runtime permissions before it
 * initialises the map and applies each setting. When permissions are missing, startMap requests
 * them and stops, and onRequestPermissionsResult then either finishes the screen on any denial or
 * calls startMap again. Back, pause and resume are passed to the helper whenever the map is
 * available.
 */
package au.com.welvavan.evie.Views;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import au.com.welvavan.evie.Models.HereMapHelper;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.List;

public class HereMaps extends FragmentActivity {

	private double lat;
	private double lng;
	private double startLat;
	private double startLng;
	private double destLng;
	private double destLat;
	private boolean startAtUserPos = false;
	// Focus point used when starting at the user's position
	private double backupLat;
	private double backupLng;
	private boolean addMarkerAtFocusPoint = false;
	private boolean routeFromUserPosition = false;

	private HereMapHelper mapHelper;
	private String venueId = "";
	private String spaceId = "";

	public void startMap() {

		// The helper is created only here, so onPause, onResume and onBackPressed rely on onCreate
		// having run startMap first.
		mapHelper = new HereMapHelper();

		if (!HereMapHelper.isMapAvailable()) {
			mapHelper.showMapUnavailable(HereMaps.this);
		} else {
			if (checkPermissions()) {
				mapHelper.initMap(HereMaps.this);

				// A coordinate of exactly 0 on both axes counts as not supplied, because missing
				// extras default to 0.0. When startAtUserPos is set, the backup point replaces the
				// focus point before focusOn is called.
				if (lat != 0 || lng != 0 || startAtUserPos) {

					if (startAtUserPos) {
						lat = backupLat;
						lng = backupLng;
					}
					mapHelper.focusOn(lat, lng, startAtUserPos, addMarkerAtFocusPoint);
				}

				if (destLat != 0 || destLng != 0) {
					mapHelper.setDestination(destLat, destLng);
				}

				if (startLat != 0 || startLng != 0) {
					mapHelper.setRouteStart(startLat, startLng, routeFromUserPosition);
				}

				if (!TextUtils.isEmpty(venueId) && !TextUtils.isEmpty(spaceId)) {
					mapHelper.showSpace(venueId, spaceId);
				}
			}
		}

	}
	
	
	private String[] requiredPermissions = {
			 Manifest.permission.ACCESS_FINE_LOCATION,
			 Manifest.permission.WRITE_EXTERNAL_STORAGE,
			 Manifest.permission.ACCESS_NETWORK_STATE,
			 Manifest.permission.INTERNET,
			 Manifest.permission.ACCESS_WIFI_STATE
	 };
	 
	 /**
	 * Check if permissions is determined and request if not
	 *
	 * @return whether permissions is determined
	 */
	public boolean checkPermissions(){
	            List<String> missingPermissions = new ArrayList<>();
	            for (String permission : requiredPermissions) {
	                if (ContextCompat.checkSelfPermission(
	                        HereMaps.this, permission) != PackageManager.PERMISSION_GRANTED) {
	                    missingPermissions.add(permission);
	                }
	            }
	            // The result of this request arrives in onRequestPermissionsResult, which calls
	            // startMap again, so returning false only ends this first attempt.
	            if (missingPermissions.size() > 0) {
	                // We need to ask for permissions first
	                int requestCode = 130;
	                String[] permissions = new String[missingPermissions.size()];
	                missingPermissions.toArray(permissions);
	                ActivityCompat.requestPermissions(HereMaps.this, permissions, requestCode);
	                return false;
	            }
	        return true;

	}
	 
	
	@Override
	public void onBackPressed() {
		if ( HereMapHelper.isMapAvailable()){
			// The map helper gets the back press first; the activity goes back only when the
			// helper does not handle it.
			if(mapHelper.handleBackPress()){
				// the map consumed the back press
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.here_maps_interface);
		if (getResources().getBoolean(R.bool.is_tablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Each key falls back to 0.0, false or an empty string when it is absent, and startMap
		// reads those values as not set; the intent must still carry an extras bundle.
		lat = getIntent().getExtras().getDouble("lat", 0.0);
		lng = getIntent().getExtras().getDouble("long", 0.0);

		startLat = getIntent().getExtras().getDouble("startLat", 0.0);
		startLng = getIntent().getExtras().getDouble("startLong", 0.0);

		destLat = getIntent().getExtras().getDouble("destLat", 0.0);
		destLng = getIntent().getExtras().getDouble("destLong", 0.0);

		backupLat = getIntent().getExtras().getDouble("backupLat", 0.0);
		backupLng = getIntent().getExtras().getDouble("backupLong", 0.0);

		startAtUserPos = getIntent().getExtras().getBoolean("startAtUserPos",
				false);

		addMarkerAtFocusPoint = getIntent().getExtras().getBoolean(
				"addMarkerAtFocusPoint", false);

		routeFromUserPosition = getIntent().getExtras().getBoolean(
				"routeFromUserPosition", false);
		
		venueId = getIntent().getExtras().getString("venueId", "");
		spaceId = getIntent().getExtras().getString("spaceId", "");

		startMap();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (HereMapHelper.isMapAvailable()) {
			mapHelper.pause();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A single denial ends the screen. An empty result array, as when the request is
		// interrupted, passes the loop, so startMap runs again and rechecks, which may request
		// again.
		for (int grantResult : grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this,
						"Sorry, but all of the permissions are required to use this functionality.",
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		startMap();
	}

	@Override
	protected void onResume() {
		if (HereMapHelper.isMapAvailable()) {
			mapHelper.resume();
		}
		super.onResume();
	}
}
