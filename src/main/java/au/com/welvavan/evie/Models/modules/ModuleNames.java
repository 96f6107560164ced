package au.com.welvavan.evie.Models.modules;

import android.content.Context;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;

/**
 * Names the event menu's modules by the items they hold.
 */
public class ModuleNames {

    /**
     * The title (string 1) of the first module of the event menu (1, 1) that holds items of the
     * template; "" when none does.
     */
    public static String getName(Context context, int templateId) {
        for (MenuItem module : EventStore.getChildren(context, 1, 1)) {
            if (!EventStore.getChildren(context, module.getTemplateId(), module.getModuleId(), templateId).isEmpty()) {
                return ResourceStore.getInstance(context).getString(module.getTemplateId(), module.getModuleId(), 1);
            }
        }
        return "";
    }
}
