package au.com.welvavan.evie.Core;

/**
 * One element of a layout row: what it shows (type and subtype), which string of the item it
 * reads (textId) and, for linked items, their template.
 */
public class ActionMatcher {

    public int type;
    public int subtype;
    public int textId;
    public int templateId;
}
