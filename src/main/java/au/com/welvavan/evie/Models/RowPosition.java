package au.com.welvavan.evie.Models;

/**
 * Where a row of a ScheduleListAdapter sits: its section and its place in that section.
 */
class RowPosition {
    final ScheduleListAdapter owner;
    int sectionIndex;
    int itemIndex;

    RowPosition(ScheduleListAdapter owner) {
        this.owner = owner;
    }
}
