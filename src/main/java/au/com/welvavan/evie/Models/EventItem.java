package au.com.welvavan.evie.Models;

import android.location.Location;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * One event (project) offered by the build, as the build settings list it.
 */
public class EventItem {
    public String projectId;
    public String title;
    public String shortName;
    public String venue;
    public String description;
    /**
     * Image file name under ApiUrls.thumbnailBaseUrl.
     */
    public String thumbnail;
    public double latitude;
    public double longitude;
    public Date startDate;
    public Date endDate;
    public int type;
    /**
     * Metres from the user, set by sortByDistance.
     */
    public float distance;

    /**
     * "start - end", or the start alone when both fall on the same formatted day.
     */
    public String formatDate(DateFormat format) {
        String start = format.format(startDate);
        String end = format.format(endDate);
        return start.equals(end) ? start : start + " - " + end;
    }

    public static void sortByDistance(ArrayList<EventItem> events, double latitude, double longitude) {
        float[] result = new float[1];
        for (EventItem event : events) {
            Location.distanceBetween(latitude, longitude, event.latitude, event.longitude, result);
            event.distance = result[0];
        }
        Collections.sort(events, new EventItemOrder(EventItemOrder.DISTANCE));
    }

    public static void sortByDate(ArrayList<EventItem> events) {
        Collections.sort(events, new EventItemOrder(EventItemOrder.DATE));
    }

    public static void sortByName(ArrayList<EventItem> events) {
        Collections.sort(events, new EventItemOrder(EventItemOrder.NAME));
    }
}
