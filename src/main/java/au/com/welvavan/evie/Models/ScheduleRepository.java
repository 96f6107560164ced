/*
 * Works from two stores. One is a SQLite table saved_profile in plugin database 2, which each call
 * opens and closes itself. The other is the per-item metadata AttendanceChecker loads, whose
 * bookmarked flags give getBookmarks. loadEntries builds on getBookmarks: it finds each session's
 * day, sorts, and groups the rows into sections.
 */
package au.com.welvavan.evie.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.menu.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * The user's saved schedule: the bookmarked items (ItemMetadata.bookmarked) and the bookmarked
 * profiles, which schedule plugin database 2 keeps by public id.
 */
public class ScheduleRepository {

    public static boolean isBookmarked(Context context, String publicId) {
        return getProfiles(context).contains(publicId);
    }

    public static void setBookmarked(Context context, String publicId, boolean bookmarked) {
        SQLiteDatabase db = openProfiles(context);
        if (bookmarked) {
            ContentValues values = new ContentValues();
            values.put("public_id", publicId);
            // When the table's constraints reject a duplicate public id, the insert is skipped
            // rather than failing.
            db.insertWithOnConflict("saved_profile", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            db.delete("saved_profile", "public_id = ?", new String[] { publicId });
        }
        db.close();
    }

    /**
     * The bookmarked profiles' public ids, in the order they were saved.
     */
    public static ArrayList<String> getProfiles(Context context) {
        ArrayList<String> ids = new ArrayList<String>();
        SQLiteDatabase db = openProfiles(context);
        Cursor cursor = db.query("saved_profile", new String[] { "public_id" }, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return ids;
    }

    /**
     * The bookmarked items of the template, by module id.
     */
    public static ArrayList<MenuItem> getBookmarks(Context context, int templateId) {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        ArrayList<Integer> moduleIds = new ArrayList<Integer>();
        // The metadata map is keyed by module id. Sorting afterwards gives items in ascending id
        // order whatever the map's own order.
        for (Map.Entry<Integer, ItemMetadata> entry : AttendanceChecker.loadMetadata(context, templateId).entrySet()) {
            if (entry.getValue().bookmarked)
                moduleIds.add(entry.getKey());
        }
        Collections.sort(moduleIds);
        for (int moduleId : moduleIds) {
            items.add(new MenuItem(moduleId, templateId));
        }
        return items;
    }

    /**
     * The bookmarked sessions (template 22) under the title of their day, days and sessions in
     * time order (day string 2 "yyyy-MM-dd", session strings 100 and 101 "HH:mm").
     */
    public static ArrayList<ScheduleSection> loadEntries(Context context) {
        ResourceStore store = ResourceStore.getInstance(context);
        ArrayList<String[]> rows = new ArrayList<String[]>();
        for (MenuItem session : getBookmarks(context, 22)) {
            // A session may sit under a template-23 level. One more step up then reaches the day.
            MenuItem day = EventStore.findParent(context, 22, session.getModuleId());
            if (day != null && day.getTemplateId() == 23)
                day = EventStore.findParent(context, 23, day.getModuleId());
            // Sessions with no day found are dropped from the schedule.
            if (day == null)
                continue;
            // The row holds {day date, start time, module id, day title}, laid out for
            // ScheduleRowOrder.
            rows.add(new String[] { store.getString(day.getTemplateId(), day.getModuleId(), 2),
                    store.getString(22, session.getModuleId(), 100), String.valueOf(session.getModuleId()),
                    store.getString(day.getTemplateId(), day.getModuleId(), 1) });
        }
        // Plain string comparison works because zero-padded "yyyy-MM-dd" and "HH:mm" sort the same
        // lexically as in time.
        Collections.sort(rows, new ScheduleRowOrder());
        ArrayList<ScheduleSection> sections = new ArrayList<ScheduleSection>();
        for (String[] row : rows) {
            // A section starts whenever the title differs from the previous row's. Rows of two
            // days with equal titles that end up adjacent share one section.
            if (sections.isEmpty() || !sections.get(sections.size() - 1).getTitle().equals(row[3]))
                sections.add(new ScheduleSection(row[3]));
            int moduleId = Integer.parseInt(row[2]);
            // The end time is read here because the row only carried the start time.
            sections.get(sections.size() - 1).getItems().add(new ScheduleItem(new MenuItem(moduleId, 22), row[1], store.getString(22, moduleId, 101)));
        }
        return sections;
    }

    private static SQLiteDatabase openProfiles(Context context) {
        return AppUtils.openDatabase(DatabaseSetup.getPluginDatabasePath(context, 2));
    }
}
