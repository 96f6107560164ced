package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welvavan.evie.Models.menu.MenuItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the user has sent: feedback forms by form and reference item (plugin database 3), and the
 * request that exports the user's saved schedule by email.
 */
public class SubmissionTracker {

    private static final String WHERE = "form_template_id = ? AND form_module_id = ? AND reference_template_id = ? AND reference_module_id = ?";

    public static void markSubmitted(Context context, int formTemplateId, int formModuleId, int referenceTemplateId, int referenceModuleId) {
        SQLiteDatabase db = AppUtils.openDatabase(DatabaseSetup.getPluginDatabasePath(context, 3));
        if (db == null) return;
        db.execSQL("INSERT OR REPLACE INTO submission VALUES (?, ?, ?, ?)", new Object[] { formTemplateId, formModuleId, referenceTemplateId, referenceModuleId });
        db.close();
    }

    public static boolean hasSubmitted(Context context, int formTemplateId, int formModuleId, int referenceTemplateId, int referenceModuleId) {
        SQLiteDatabase db = AppUtils.openDatabase(DatabaseSetup.getPluginDatabasePath(context, 3));
        if (db == null) return false;
        Cursor cursor = db.rawQuery("SELECT 1 FROM submission WHERE " + WHERE, new String[] { String.valueOf(formTemplateId),
                String.valueOf(formModuleId), String.valueOf(referenceTemplateId), String.valueOf(referenceModuleId) });
        boolean found = cursor.moveToFirst();
        cursor.close();
        db.close();
        return found;
    }

    /**
     * The request ids, the address and the bookmarked sessions; null when it cannot be built.
     */
    public static JSONObject createExportJson(Context context, String email) {
        JSONObject json = ResourceStore.createDefaultJson(context);
        try {
            JSONArray sessions = new JSONArray();
            for (MenuItem item : ScheduleRepository.getEntries(context)) {
                sessions.put(item.getModuleId());
            }
            json.put("email", email);
            json.put("sessions", sessions);
        } catch (Exception e) {
            return null;
        }
        return json;
    }
}
