package au.com.welvavan.evie.Core.feedback;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;

import org.json.JSONArray;

/**
 * GETs the alerts array from the url in the module's string 2 and hands it to the screen; null
 * when the fetch fails.
 */
class AlertLoadTask extends AsyncTask<Void, Void, JSONArray> {

    final AlertListScreen owner;
    final String url;

    AlertLoadTask(AlertListScreen owner, Context context) {
        this.owner = owner;
        url = ResourceStore.getInstance(context).getString(owner.getTemplateId(), owner.getModuleId(), 2);
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        return AppUtils.fetchJsonArray(url);
    }

    @Override
    protected void onPostExecute(JSONArray alerts) {
        if (owner.getActivity() == null) return;
        owner.hideLoadingMessage();
        owner.displayAlerts(alerts);
    }
}
