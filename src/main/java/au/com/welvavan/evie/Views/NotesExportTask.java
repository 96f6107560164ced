package au.com.welvavan.evie.Views;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONObject;

/**
 * Sends an export by email (the saved schedule, or a profile copy) and tells the dialog how it
 * went.
 */
class NotesExportTask extends AsyncTask<JSONObject, Void, JSONObject> {
    final LoginDialog dialog;
    final String url;

    NotesExportTask(LoginDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... request) {
        return AppUtils.postJsonObject(request[0], url);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (result != null && result.optInt("response") == 200) dialog.showStatus("Export Sent", "Please check your email.");
        else dialog.showExportError();
    }
}
