package au.com.welvavan.evie.Models;

import java.util.ArrayList;

/**
 * One titled group of schedule rows, e.g. a day of the user's saved sessions.
 */
public class ScheduleSection {
    private final String title;
    private final ArrayList<ScheduleItem> items = new ArrayList<ScheduleItem>();

    public ScheduleSection(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ScheduleItem> getItems() {
        return items;
    }
}
