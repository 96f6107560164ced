package au.com.welvavan.evie.Core.base;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Counts the unread notifications for the menu's new-alert badges. A notification is read once
 * NotificationDialog has stored KEY_READ_NOTIFICATION_ plus its id.
 */
class AlertCheckTask extends AsyncTask<JSONObject, Void, Boolean> {
    final BaseFragment fragment;
    final Context context;

    AlertCheckTask(BaseFragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(JSONObject... request) {
        JSONObject result = AppUtils.postJsonObject(request[0], ApiUrls.notificationList);
        JSONArray list = result == null ? null : result.optJSONArray("notificationList");
        if (list == null) return null;
        for (int i = 0; i < list.length(); i++) {
            String key = "KEY_READ_NOTIFICATION_" + list.optJSONObject(i).optInt("id");
            if (!AppUtils.getBooleanPreference(context, key)) return true;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean unread) {
        if (unread != null && fragment.isAdded()) fragment.setNewAlertsVisible(unread);
    }
}
