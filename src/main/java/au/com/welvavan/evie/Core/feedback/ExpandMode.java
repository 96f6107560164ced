package au.com.welvavan.evie.Core.feedback;

/**
 * How a schedule page first shows its folders: all collapsed, all open, or open where they hold
 * a bookmarked session. The ordinal is the stored value of the schedule's string 4.
 */
public enum ExpandMode {
    COLLAPSED, OPEN, RELEVANT
}
