package au.com.welvavan.evie.Models;

import java.util.Comparator;

/**
 * Orders saved-schedule rows {day date, start time, ...} by day, then start time.
 */
class ScheduleRowOrder implements Comparator<String[]> {

    @Override
    public int compare(String[] first, String[] second) {
        int byDay = first[0].compareTo(second[0]);
        return byDay != 0 ? byDay : first[1].compareTo(second[1]);
    }
}
