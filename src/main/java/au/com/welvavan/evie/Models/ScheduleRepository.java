package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;

import java.util.ArrayList;

/**
 * The user's saved schedule: bookmarked items (item_metadata in the local database) and saved
 * profiles (saved_profile in plugin database 2).
 */
public class ScheduleRepository {

    public static boolean isBookmarked(Context context, String publicId) {
        return getProfiles(context).contains(publicId);
    }

    public static void setBookmarked(Context context, String publicId, boolean bookmarked) {
        SQLiteDatabase db = AppUtils.openDatabase(DatabaseSetup.getPluginDatabasePath(context, 2));
        if (db == null) return;
        if (bookmarked) db.execSQL("INSERT OR REPLACE INTO saved_profile VALUES (?)", new Object[] { publicId });
        else db.delete("saved_profile", "public_id = ?", new String[] { publicId });
        db.close();
    }

    public static ArrayList<String> getProfiles(Context context) {
        ArrayList<String> profiles = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openDatabase(DatabaseSetup.getPluginDatabasePath(context, 2));
        if (db == null) return profiles;
        Cursor cursor = db.rawQuery("SELECT public_id FROM saved_profile", null);
        while (cursor.moveToNext()) {
            profiles.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return profiles;
    }

    /**
     * The bookmarked items of a template, e.g. 22 for sessions.
     */
    public static ArrayList<MenuItem> getBookmarks(Context context, int templateId) {
        ArrayList<MenuItem> items = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openDatabase(DatabaseSetup.getLocalDatabasePath(context));
        if (db == null) return items;
        Cursor cursor = db.rawQuery("SELECT module_id FROM item_metadata WHERE bookmarked = 1 AND template_id = ? ORDER BY module_id",
                new String[] { String.valueOf(templateId) });
        while (cursor.moveToNext()) {
            items.add(new MenuItem(cursor.getInt(0), templateId));
        }
        cursor.close();
        db.close();
        return items;
    }

    /**
     * The bookmarked sessions.
     */
    public static ArrayList<MenuItem> getEntries(Context context) {
        return getBookmarks(context, 22);
    }

    /**
     * The bookmarked sessions grouped by the item that holds them (a day), in the day's title.
     * Times are the session's strings 100 and 101.
     */
    public static ArrayList<ScheduleSection> loadEntries(Context context) {
        ResourceStore store = ResourceStore.getInstance(context);
        ArrayList<ScheduleSection> sections = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        for (MenuItem item : getEntries(context)) {
            MenuItem day = EventStore.findParent(context, item.getTemplateId(), item.getModuleId());
            String key = day == null ? "" : day.getTemplateId() + "M" + day.getModuleId();
            if (!keys.contains(key)) {
                keys.add(key);
                sections.add(new ScheduleSection(day == null ? "" : store.getStringForItem(day, 1)));
            }
            sections.get(keys.indexOf(key)).getItems().add(new ScheduleItem(item, store.getStringForItem(item, 100), store.getStringForItem(item, 101)));
        }
        return sections;
    }
}
