package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's SQLite files under AppUtils.getDatabasesDirectory and their schemas. The main file
 * holds the project's content as the server sends it (ResourceStore, EventStore), plugin file 2
 * the user's saved profiles (ScheduleRepository), plugin file 3 the submitted forms
 * (SubmissionTracker) and the local file the per-item state (AttendanceChecker).
 */
public class DatabaseSetup {

    /**
     * The content tables, each filled from the server's array of the same name. A row lists the
     * values in column order.
     */
    static final String[] CONTENT_TABLES = {
            "res_string", "res_string_translation", "res_image", "res_link", "res_multilink", "res_item"
    };

    private static final String[] MAIN_SCHEMA = {
            "CREATE TABLE IF NOT EXISTS res_string (module_template_id INTEGER, module_id INTEGER, string_id INTEGER, string_value TEXT, PRIMARY KEY (module_template_id, module_id, string_id))",
            "CREATE TABLE IF NOT EXISTS res_string_translation (module_template_id INTEGER, module_id INTEGER, string_id INTEGER, string_value TEXT, PRIMARY KEY (module_template_id, module_id, string_id))",
            "CREATE TABLE IF NOT EXISTS res_image (module_template_id INTEGER, module_id INTEGER, image_id INTEGER, image_file TEXT, PRIMARY KEY (module_template_id, module_id, image_id))",
            "CREATE TABLE IF NOT EXISTS res_link (module_template_id INTEGER, module_id INTEGER, link_id INTEGER, link_module_id INTEGER, PRIMARY KEY (module_template_id, module_id, link_id))",
            "CREATE TABLE IF NOT EXISTS res_multilink (parent_template_id INTEGER, parent_module_id INTEGER, child_template_id INTEGER, child_module_id INTEGER, PRIMARY KEY (parent_template_id, parent_module_id, child_template_id, child_module_id))",
            // One row for each place of an item in the content tree, ordered among its siblings.
            "CREATE TABLE IF NOT EXISTS res_item (template_id INTEGER, module_id INTEGER, parent_template_id INTEGER, parent_module_id INTEGER, sort_order INTEGER, PRIMARY KEY (template_id, module_id, parent_template_id, parent_module_id))"
    };

    public static String getMainDatabasePath(Context context) {
        return AppUtils.getDatabasesDirectory(context) + "content.db";
    }

    public static String getPluginDatabasePath(Context context, int plugin) {
        return AppUtils.getDatabasesDirectory(context) + "plugin" + plugin + ".db";
    }

    public static String getLocalDatabasePath(Context context) {
        return AppUtils.getDatabasesDirectory(context) + "local.db";
    }

    public static void installDatabase(Context context, String path) {
        create(path, MAIN_SCHEMA);
    }

    public static void installPluginDatabase(Context context, String schedulePath, String extraPath) {
        create(schedulePath, "CREATE TABLE IF NOT EXISTS saved_profile (public_id TEXT PRIMARY KEY)");
        create(extraPath, "CREATE TABLE IF NOT EXISTS submission (form_template_id INTEGER, form_module_id INTEGER, reference_template_id INTEGER, reference_module_id INTEGER, PRIMARY KEY (form_template_id, form_module_id, reference_template_id, reference_module_id))");
    }

    public static void installLocalDatabase(Context context, String path) {
        create(path, "CREATE TABLE IF NOT EXISTS item_metadata (template_id INTEGER, module_id INTEGER, attended INTEGER, bookmarked INTEGER, seen INTEGER, last_comment_key TEXT, code TEXT, during_event_checked INTEGER, default_checked INTEGER, notes TEXT, PRIMARY KEY (template_id, module_id))");
    }

    /**
     * Creates the file and any missing table; existing rows stay.
     */
    private static void create(String path, String... statements) {
        new File(path).getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        for (String statement : statements) {
            db.execSQL(statement);
        }
        db.close();
    }

    /**
     * Writes the server's tables into the main file in one transaction, so a failure keeps the
     * previous content. With clear, every content table is emptied first; otherwise rows with the
     * same key are replaced and the rest stay.
     */
    public static void storeContent(Context context, JSONObject tables, boolean clear) throws JSONException {
        installDatabase(context, getMainDatabasePath(context));
        SQLiteDatabase db = AppUtils.getDatabase(context);
        db.beginTransaction();
        try {
            for (String table : CONTENT_TABLES) {
                if (clear) {
                    db.delete(table, null, null);
                }
                JSONArray rows = tables.optJSONArray(table);
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONArray row = rows.getJSONArray(i);
                    Object[] values = new Object[row.length()];
                    StringBuilder marks = new StringBuilder("?");
                    for (int c = 0; c < values.length; c++) {
                        values[c] = row.get(c);
                        if (c > 0) marks.append(",?");
                    }
                    db.execSQL("INSERT OR REPLACE INTO " + table + " VALUES (" + marks + ")", values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
