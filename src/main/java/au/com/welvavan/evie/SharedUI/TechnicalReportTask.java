package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Posts the technical report; the dialog shows whether the server took it (response 200).
 */
class TechnicalReportTask extends JsonResponseHandler {

    final TechnicalReportDialog dialog;

    TechnicalReportTask(TechnicalReportDialog dialog, String url) {
        super(url);
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null && response.optInt("response") == 200)
            dialog.showSuccess();
        else
            dialog.showError();
    }
}
