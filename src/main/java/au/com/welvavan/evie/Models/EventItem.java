package au.com.welvavan.evie.Models;

import android.location.Location;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * One event of the build's list, as the portal shows it.
 */
public class EventItem {

    /**
     * The project id, or the event id for events without a project.
     */
    public String id;
    public String title;
    public String shortName;
    public String venue;
    public String description;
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
     * "start - end", or the start alone for a one-day event.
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
        Collections.sort(events, new Comparator<EventItem>() {
            @Override
            public int compare(EventItem a, EventItem b) {
                return Float.compare(a.distance, b.distance);
            }
        });
    }

    public static void sortByDate(ArrayList<EventItem> events) {
        Collections.sort(events, new Comparator<EventItem>() {
            @Override
            public int compare(EventItem a, EventItem b) {
                return a.startDate.compareTo(b.startDate);
            }
        });
    }

    public static void sortByName(ArrayList<EventItem> events) {
        Collections.sort(events, new Comparator<EventItem>() {
            @Override
            public int compare(EventItem a, EventItem b) {
                return a.title.compareToIgnoreCase(b.title);
            }
        });
    }
}
