package venuemap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the venue maps SDK (HERE maps with indoor venues), which is not served: the one
 * map view that Models.HereMapHelper drives. It keeps the centre, markers, route and venue space
 * it is given, and draws the markers and the route around the centre (1/1000 degree a pixel)
 * with the space's name.
 */
public class VenueMapView extends View {

    public double[] centre;
    public final List<double[]> markers = new ArrayList<>();
    /** From latitude and longitude, then to latitude and longitude. */
    public double[] route;
    public String venueId;
    public String spaceId;

    public VenueMapView(Context context) {
        super(context);
        setBackgroundColor(0xffe8eef2);
    }

    /** The SDK runs on this device. */
    public static boolean isAvailable() {
        return true;
    }

    public void setCenter(double lat, double lng) {
        centre = new double[] {lat, lng};
        invalidate();
    }

    public void addMarker(double lat, double lng) {
        markers.add(new double[] {lat, lng});
        invalidate();
    }

    public void showRoute(double fromLat, double fromLng, double toLat, double toLng) {
        route = new double[] {fromLat, fromLng, toLat, toLng};
        invalidate();
    }

    public void selectSpace(String venueId, String spaceId) {
        this.venueId = venueId;
        this.spaceId = spaceId;
        invalidate();
    }

    /** Closes the space shown; false when none was. */
    public boolean deselectSpace() {
        if (spaceId == null)
            return false;
        venueId = null;
        spaceId = null;
        invalidate();
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (centre == null)
            return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(6);
        paint.setTextSize(36);
        paint.setColor(0xff1565c0);
        if (route != null)
            canvas.drawLine(x(route[1]), y(route[0]), x(route[3]), y(route[2]), paint);
        if (spaceId != null)
            canvas.drawText(venueId + " / " + spaceId, 24, 48, paint);
        paint.setColor(0xffd32f2f);
        for (double[] marker : markers)
            canvas.drawCircle(x(marker[1]), y(marker[0]), 12, paint);
    }

    private float x(double lng) {
        return (float) (getWidth() / 2 + (lng - centre[1]) * 1000);
    }

    private float y(double lat) {
        return (float) (getHeight() / 2 - (lat - centre[0]) * 1000);
    }
}
