package au.com.welvavan.evie.Core.feedback;

/**
 * What the schedule groups its sessions by. The ordinal is the stored value of the schedule's
 * string 3.
 */
public enum DisplayType {
    TYPE, STREAM, ROOM
}
