package au.com.welvavan.evie.Models.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DatabaseSetup;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.menu.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the user's per-item state (ItemMetadata) from the local database, and tells which
 * templates track attendance: string (1, 1, 21) lists their ids, e.g. "22,101".
 */
public class AttendanceChecker {

    /**
     * An item with nothing stored gets fresh metadata, saved on its first save().
     */
    public static ItemMetadata loadMetadata(Context context, ReferenceListener item) {
        ArrayList<ItemMetadata> found = query(context, "template_id = ? AND module_id = ?",
                String.valueOf(item.getTemplateId()), String.valueOf(item.getModuleId()));
        return found.isEmpty() ? new ItemMetadata(item.getTemplateId(), item.getModuleId()) : found.get(0);
    }

    /**
     * The state of every item of the template, keyed by module id: as stored, or fresh for an item
     * with nothing stored.
     */
    public static HashMap<Integer, ItemMetadata> loadMetadata(Context context, int templateId) {
        HashMap<Integer, ItemMetadata> items = new HashMap<>();
        for (MenuItem item : EventStore.getItems(context, templateId)) {
            items.put(item.getModuleId(), new ItemMetadata(templateId, item.getModuleId()));
        }
        for (ItemMetadata metadata : query(context, "template_id = ?", String.valueOf(templateId))) {
            items.put(metadata.moduleId, metadata);
        }
        return items;
    }

    /**
     * The items the user wrote notes on.
     */
    public static ArrayList<ItemMetadata> loadNotes(Context context) {
        return query(context, "notes != ''");
    }

    public static boolean hasCachedItems(Context context, int templateId) {
        return !query(context, "template_id = ?", String.valueOf(templateId)).isEmpty();
    }

    public static boolean isAttendanceEnabled(Context context, int templateId) {
        return getModuleIds(context).contains(templateId);
    }

    /**
     * Non-numeric parts of the setting are skipped.
     */
    public static ArrayList<Integer> getModuleIds(Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (String part : ResourceStore.getInstance(context).getString(1, 1, 21).split(",")) {
            try {
                ids.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
            }
        }
        return ids;
    }

    private static ArrayList<ItemMetadata> query(Context context, String selection, String... args) {
        ArrayList<ItemMetadata> items = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openDatabase(DatabaseSetup.getLocalDatabasePath(context));
        if (db == null)
            return items;
        Cursor cursor = db.query("item_metadata", null, selection, args, null, null, null);
        while (cursor.moveToNext()) {
            ItemMetadata metadata = new ItemMetadata(cursor.getInt(0), cursor.getInt(1));
            metadata.attended = cursor.getInt(2) == 1;
            metadata.bookmarked = cursor.getInt(3) == 1;
            metadata.seen = cursor.getInt(4) == 1;
            metadata.lastCommentKey = cursor.getString(5);
            metadata.code = cursor.getString(6);
            metadata.duringEventChecked = cursor.getInt(7) == 1;
            metadata.defaultChecked = cursor.getInt(8) == 1;
            metadata.notes = cursor.getString(9);
            items.add(metadata);
        }
        cursor.close();
        db.close();
        return items;
    }
}
