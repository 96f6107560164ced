package au.com.welvavan.evie.Models.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.menu.MenuItem;

import java.util.ArrayList;

/**
 * Reads the content tree (res_item) and the many-to-many links (res_multilink) of the project's
 * database. Lists come back in content order and are empty, never null, when nothing matches or
 * the database cannot be read.
 */
public class EventStore {

    /**
     * The item that holds this one in the content tree, e.g. the day of a session or the folder
     * (template 23) it sits in. Null when the item is not in the tree.
     */
    public static MenuItem findParent(Context context, int templateId, int moduleId) {
        ArrayList<MenuItem> parents = query(context, "SELECT parent_template_id, parent_module_id FROM res_item "
                + "WHERE template_id = ? AND module_id = ? ORDER BY rowid LIMIT 1", templateId, moduleId);
        return parents.isEmpty() ? null : parents.get(0);
    }

    public static ArrayList<MenuItem> getChildren(Context context, int templateId, int moduleId) {
        return query(context, "SELECT template_id, module_id FROM res_item "
                + "WHERE parent_template_id = ? AND parent_module_id = ? ORDER BY sort_order", templateId, moduleId);
    }

    /**
     * Only the children of template childTemplateId.
     */
    public static ArrayList<MenuItem> getChildren(Context context, int templateId, int moduleId, int childTemplateId) {
        return query(context, "SELECT template_id, module_id FROM res_item "
                + "WHERE parent_template_id = ? AND parent_module_id = ? AND template_id = ? ORDER BY sort_order",
                templateId, moduleId, childTemplateId);
    }

    /**
     * Every item of template childTemplateId held by any item of template parentTemplateId.
     */
    public static ArrayList<MenuItem> getItemsOfTemplate(Context context, int parentTemplateId, int childTemplateId) {
        return query(context, "SELECT template_id, module_id FROM res_item "
                + "WHERE parent_template_id = ? AND template_id = ? ORDER BY parent_module_id, sort_order",
                parentTemplateId, childTemplateId);
    }

    /**
     * Every item of the template, wherever it sits in the tree.
     */
    public static ArrayList<MenuItem> getItems(Context context, int templateId) {
        return query(context, "SELECT template_id, module_id FROM res_item WHERE template_id = ? ORDER BY rowid", templateId);
    }

    /**
     * The items of template linkTemplateId that this item links to, e.g. a session's speakers.
     */
    public static ArrayList<MenuItem> getLinkedItems(Context context, int templateId, int moduleId, int linkTemplateId) {
        return query(context, "SELECT child_template_id, child_module_id FROM res_multilink "
                + "WHERE parent_template_id = ? AND parent_module_id = ? AND child_template_id = ? ORDER BY rowid",
                templateId, moduleId, linkTemplateId);
    }

    /**
     * The items of template linkingTemplateId that link to this item.
     */
    public static ArrayList<MenuItem> getLinkingItems(Context context, int templateId, int moduleId, int linkingTemplateId) {
        return query(context, "SELECT parent_template_id, parent_module_id FROM res_multilink "
                + "WHERE child_template_id = ? AND child_module_id = ? AND parent_template_id = ? ORDER BY rowid",
                templateId, moduleId, linkingTemplateId);
    }

    /**
     * The items of template relatedTemplateId whose single link (res_link) of this item's
     * template points at this item, e.g. the sub-sessions of a session.
     */
    public static ArrayList<MenuItem> getRelatedItems(Context context, int templateId, int moduleId, int relatedTemplateId) {
        return query(context, "SELECT module_template_id, module_id FROM res_link "
                + "WHERE module_template_id = ? AND link_id = ? AND link_module_id = ? ORDER BY module_id",
                relatedTemplateId, templateId, moduleId);
    }

    /**
     * Column 0 of each row is a template id and column 1 a module id.
     */
    private static ArrayList<MenuItem> query(Context context, String sql, int... args) {
        ArrayList<MenuItem> items = new ArrayList<>();
        String[] selectionArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            selectionArgs[i] = String.valueOf(args[i]);
        }
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(context);
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                items.add(new MenuItem(cursor.getInt(1), cursor.getInt(0)));
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("EVENTAPP", "EventStore: " + e.getMessage());
        } finally {
            if (db != null)
                db.close();
        }
        return items;
    }
}
