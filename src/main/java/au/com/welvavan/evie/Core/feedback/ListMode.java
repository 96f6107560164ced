package au.com.welvavan.evie.Core.feedback;

/**
 * Where a schedule cell without its own image takes its icon from. The ordinal is the stored
 * value of the schedule's string 6.
 */
public enum ListMode {
    DEFAULT, TYPE, STREAM, FEATURESPEAKER
}
