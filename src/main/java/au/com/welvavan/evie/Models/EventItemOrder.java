/*
 * Compares two events by the one field chosen at construction, for Collections.sort in EventItem's
 * sortByName, sortByDate and sortByDistance.
 */
package au.com.welvavan.evie.Models;

import java.util.Comparator;

/**
 * Orders events by title (case-insensitive), by start date or by distance.
 */
class EventItemOrder implements Comparator<EventItem> {
    static final int NAME = 0;
    static final int DATE = 1;
    static final int DISTANCE = 2;
    final int order;

    EventItemOrder(int order) {
        this.order = order;
    }

    @Override
    public int compare(EventItem first, EventItem second) {
        switch (order) {
            case DATE:
                return first.startDate.compareTo(second.startDate);
            case DISTANCE:
                // Float.compare gives a total order, so 120.5 m sorts before 900 m.
                return Float.compare(first.distance, second.distance);
            // Any order other than DATE or DISTANCE, NAME included, falls back to the title.
            default:
                return first.title.compareToIgnoreCase(second.title);
        }
    }
}
