/*
 * Records which feedback forms were sent and answers whether one was, then bundles those records
 * with the user's notes into the JSON sent for an export. Every method opens the plugin database
 * through open, runs its statement and closes it again, so no connection is held between calls and
 * the methods can be called in any order.
 */
package au.com.welvavan.evie.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.ItemMetadata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feedback forms this device has submitted, each for the item it was about (0, 0 for none),
 * kept in plugin database 3.
 */
public class SubmissionTracker {

    public static void markSubmitted(Context context, int formTemplateId, int formModuleId, int referenceTemplateId, int referenceModuleId) {
        ContentValues values = new ContentValues();
        values.put("form_template_id", formTemplateId);
        values.put("form_module_id", formModuleId);
        values.put("reference_template_id", referenceTemplateId);
        values.put("reference_module_id", referenceModuleId);
        SQLiteDatabase db = open(context);
        // With CONFLICT_IGNORE a row that breaks a table constraint is dropped instead of
        // throwing, so marking the same submission again does not fail.
        db.insertWithOnConflict("submission", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
    }

    public static boolean hasSubmitted(Context context, int formTemplateId, int formModuleId, int referenceTemplateId, int referenceModuleId) {
        SQLiteDatabase db = open(context);
        // All four ids must match; they are bound as strings, and SQLite compares them against the
        // integer columns.
        Cursor cursor = db.query("submission", null, "form_template_id = ? AND form_module_id = ? AND reference_template_id = ? AND reference_module_id = ?",
                new String[] { String.valueOf(formTemplateId), String.valueOf(formModuleId), String.valueOf(referenceTemplateId), String.valueOf(referenceModuleId) },
                null, null, null);
        // moveToFirst is true exactly when at least one matching row exists.
        boolean submitted = cursor.moveToFirst();
        cursor.close();
        db.close();
        return submitted;
    }

    /**
     * The request fields, the email, every submission as [form template, form module,
     * reference template, reference module] and the notes the user wrote (kept with the items'
     * metadata) as [template, module, text]; null if the request fields cannot be built.
     */
    public static JSONObject createExportJson(Context context, String email) {
        JSONObject export = ResourceStore.createDefaultJson(context);
        SQLiteDatabase db = open(context);
        // A null column list reads every column, ordered by rowid, so submissions come out in the
        // order they were stored.
        Cursor cursor = db.query("submission", null, null, null, null, null, "rowid");
        try {
            JSONArray submissions = new JSONArray();
            while (cursor.moveToNext()) {
                // Columns are read by position 0 to 3, so this relies on the table declaring the
                // four ids in that order.
                submissions.put(new JSONArray().put(cursor.getInt(0)).put(cursor.getInt(1)).put(cursor.getInt(2)).put(cursor.getInt(3)));
            }
            JSONArray written = new JSONArray();
            for (ItemMetadata item : AttendanceChecker.loadNotes(context)) {
                written.put(new JSONArray().put(item.templateId).put(item.moduleId).put(item.notes));
            }
            export.put("email", email).put("submissions", submissions).put("notes", written);
        } catch (Exception e) {
            export = null;
        } finally {
            // Runs on success and failure alike, so the cursor and database are closed even when
            // null is returned.
            cursor.close();
            db.close();
        }
        return export;
    }

    private static SQLiteDatabase open(Context context) {
        return AppUtils.openDatabase(DatabaseSetup.getPluginDatabasePath(context, 3));
    }
}
