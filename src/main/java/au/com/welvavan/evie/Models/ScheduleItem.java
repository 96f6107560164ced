/*
 * An immutable row built by ScheduleRepository.loadEntries. The item is a template-22 session, the
 * start time comes from its string 100, and the end time from its string 101.
 */
package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.menu.MenuItem;

/**
 * One schedule row: the item and its "HH:mm" start and end times.
 */
public class ScheduleItem {
    private final MenuItem menuItem;
    private final String startTime;
    private final String endTime;

    public ScheduleItem(MenuItem menuItem, String startTime, String endTime) {
        this.menuItem = menuItem;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
