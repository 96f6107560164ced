package au.com.welvavan.evie.Models.d;

/**
 * The outcome of an "#if" line: EQUALIF shows the block that follows, NOTEQUALIF hides it up to
 * the matching "#endif".
 */
public enum ConditionResult {
    EQUALIF, NOTEQUALIF
}
