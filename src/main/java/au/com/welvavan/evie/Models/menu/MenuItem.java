package au.com.welvavan.evie.Models.menu;

import android.content.Context;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.ReferenceListener;

import java.util.ArrayList;

/**
 * One content item by template and module id, with the child items a screen has loaded for it.
 */
public class MenuItem implements ReferenceListener {

    private final int moduleId;
    private final int templateId;
    public ArrayList<MenuItem> children = new ArrayList<>();

    /**
     * The module id comes first.
     */
    public MenuItem(int moduleId, int templateId) {
        this.moduleId = moduleId;
        this.templateId = templateId;
    }

    @Override
    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    /**
     * Comments are on for an item whose string 107 is "1".
     */
    public static boolean isCommentingEnabled(Context context, ReferenceListener item) {
        return ResourceStore.getInstance(context).isEnabledForItem(item, 107);
    }
}
