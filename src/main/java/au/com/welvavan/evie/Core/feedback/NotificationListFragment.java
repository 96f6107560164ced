/*
 * Loads and shows the user's notifications. buildContent sets the list layout mode, builds the
 * base list, shows a loading message and starts NotificationListTask with the default request
 * JSON. parseNotifications takes the response JSON, fills the notification list, date format and
 * image base URL, then attaches a NotificationAdapter with this fragment as click listener. A tap
 * opens the notification in a dialog, hides its unread marker and sends a read report to the
 * server.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.BaseListFragment;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.NotificationItem;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Views.NotificationDialog;
import au.com.welvavan.gkofy17.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationListFragment extends BaseListFragment implements AdapterView.OnItemClickListener
{
    ArrayList<NotificationItem> notifications;
    SimpleDateFormat dateFormat;
    String imageBaseUrl;

    void parseNotifications(JSONObject json)
    {
        // Returns without showing anything once the fragment is detached from its activity.
        if (getActivity() == null)
        {
            return;
        }
        try
        {
            int responseCode = json.getInt("response");

            // Only response 200 with a non-empty list reaches the adapter; any other code, an
            // empty list or any exception falls through to the fixed no-data message. Items whose
            // parse returns false are dropped, so the adapter can still be set with an empty list.
            if (responseCode == 200)
            {
                notifications = new ArrayList<>();

                JSONArray notificationsList = json.getJSONArray("notificationList");
                int count = notificationsList.length();
                if (count > 0)
                {
                    for (int index = 0; index < count; ++index)
                    {
                        NotificationItem notificationItem = new NotificationItem();
                        if (notificationItem.parse(notificationsList.getJSONObject(index)))
                        {
                            notifications.add(notificationItem);
                        }
                    }

                    // Pattern: short day name, day, short month name, year, then 12-hour time with
                    // AM/PM, in the device's time zone.
                    dateFormat = new SimpleDateFormat("EEE, d MMM yyyy h:mm a", Locale.ENGLISH);
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    imageBaseUrl = ApiUrls.imageBase;

                    // Created only after the three fields are set, because the adapter reads them
                    // when it binds each row.
                    listView.setAdapter(new NotificationAdapter(this));
                    listView.setOnItemClickListener(this);
                    return;
                }
            }
        } catch (Exception ignored) { /* do nothing */ }
        showMessage(null, "No Notifications Available", R.drawable.no_data);
    }

    @Override
    public void buildContent(RelativeLayout contentView)
    {
        listConfig.layoutMode = 100;

        super.buildContent(contentView);

        JSONObject json = ResourceStore.createDefaultJson(getActivity());
        showLoadingMessage(null);
        new NotificationListTask(this, ApiUrls.notificationList).execute(json);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
        // The list position runs one ahead of the notification index: position 1 maps to
        // notifications[0], and position 0 is ignored.
        int trueIndex = pos - 1;

        if (trueIndex >= 0 )
        {
            // Hides the marker in the tapped row at once; the null check covers a row view without
            // that child.
            View trackingView = view.findViewById(R.id.list_tracking);
            if (trackingView != null)
            {
                trackingView.setVisibility(View.INVISIBLE);
            }

            new NotificationDialog(getActivity(), this, notifications.get(trueIndex)).show();

            // report the opened notification to the server
            try {
                JSONObject json = ResourceStore.createDefaultJson(getActivity());
                // Errors from building or starting the read report are swallowed, and the dialog
                // shown above stays open.
                json.put("notificationId", notifications.get(trueIndex).id);
                new NotificationReadTask(this, ApiUrls.notificationRead).execute(json);
            } catch (Exception ignored) {}
        }
    }
}
