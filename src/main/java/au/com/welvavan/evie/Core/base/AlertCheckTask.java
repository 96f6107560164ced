package au.com.welvavan.evie.Core.base;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Counts the unread notifications for the menu's new-alert badges. A notification is read once
 * NotificationDialog has stored KEY_READ_NOTIFICATION_ plus its id.
 */
class AlertCheckTask extends JsonResponseHandler {
    final BaseFragment fragment;

    AlertCheckTask(BaseFragment fragment) {
        super(ApiUrls.notificationList);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject result) {
        JSONArray list = result == null ? null : result.optJSONArray("notificationList");
        if (list == null || !fragment.isAdded()) return;
        boolean unread = false;
        for (int i = 0; i < list.length() && !unread; i++) {
            unread = !AppUtils.getBooleanPreference(fragment.getActivity(), "KEY_READ_NOTIFICATION_" + list.optJSONObject(i).optInt("id"));
        }
        fragment.setNewAlertsVisible(unread);
    }
}
