package au.com.welvavan.evie.Core;

import java.util.ArrayList;

/**
 * The layout of one template: rows of elements, the template of its children, whether its pages
 * show a footer and the page size a list page stores on it.
 */
public class ActionGroup {

    public final int templateId;
    public int childTemplateId;
    public boolean showFooter;
    public int pageSize;
    public ArrayList<ArrayList<ActionMatcher>> rows = new ArrayList<>();

    public ActionGroup(int templateId) {
        this.templateId = templateId;
    }
}
