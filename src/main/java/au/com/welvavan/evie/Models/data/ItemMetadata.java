/*
 * Holds one item's per-user flags and text, and writes them back as a single row of the local
 * item_metadata table.
 */
package au.com.welvavan.evie.Models.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DatabaseSetup;

/**
 * The user's own state for one content item, kept in the local database by template and module
 * id. AttendanceChecker loads it.
 */
public class ItemMetadata {

    /**
     * Together with moduleId this names the item's row; both are final, so an instance always
     * saves to the same row.
     */
    public final int templateId;
    public final int moduleId;
    public boolean attended;
    public boolean bookmarked;
    public boolean seen;
    public String lastCommentKey = "";
    public String code = "";
    public boolean duringEventChecked;
    public boolean defaultChecked;
    /** The user's own notes on the item. */
    public String notes = "";

    /**
     * Package-private, so outside code gets instances only through AttendanceChecker's loaders.
     */
    ItemMetadata(int templateId, int moduleId) {
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    public void save(Context context) {
        ContentValues values = new ContentValues();
        values.put("template_id", templateId);
        values.put("module_id", moduleId);
        // Flags go in as booleans; AttendanceChecker reads them back as integers, treating 1 as
        // true.
        values.put("attended", attended);
        values.put("bookmarked", bookmarked);
        values.put("seen", seen);
        values.put("last_comment_key", lastCommentKey);
        values.put("code", code);
        values.put("during_event_checked", duringEventChecked);
        values.put("default_checked", defaultChecked);
        values.put("notes", notes);
        SQLiteDatabase db = AppUtils.openDatabase(DatabaseSetup.getLocalDatabasePath(context));
        // If the local database cannot be opened, the save is silently skipped.
        if (db != null) {
            // With CONFLICT_REPLACE a row that clashes with a stored one on a table constraint
            // replaces it, so saving again overwrites instead of failing.
            db.insertWithOnConflict("item_metadata", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
        }
    }
}
