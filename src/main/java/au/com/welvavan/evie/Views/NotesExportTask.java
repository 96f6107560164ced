package au.com.welvavan.evie.Views;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Sends an export by email (the saved schedule, or a profile copy) and tells the dialog how it
 * went.
 */
class NotesExportTask extends JsonResponseHandler {
    final LoginDialog dialog;

    NotesExportTask(LoginDialog dialog, String url) {
        super(url);
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject result) {
        if (result != null && result.optInt("response") == 200) dialog.showStatus("Export Sent", "Please check your email.");
        else dialog.showExportError();
    }
}
