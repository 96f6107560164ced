package au.com.welvavan.evie.Models;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events the user opened from the portal, newest first, kept as JSON in UserPref under
 * KEY_RECENT_APPS.
 */
public class RecentAppsStore {

    private static final String KEY = "KEY_RECENT_APPS";
    private static final int MAX_ITEMS = 10;

    public static ArrayList<EventItem> load(Context context) {
        ArrayList<EventItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(AppUtils.getStringPreferenceOrDefault(context, KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                EventItem item = new EventItem();
                item.id = json.getString("id");
                item.title = json.getString("title");
                item.shortName = json.optString("shortName");
                item.venue = json.optString("venue");
                item.description = json.optString("description");
                item.thumbnail = json.optString("thumbnail");
                item.latitude = json.optDouble("latitude");
                item.longitude = json.optDouble("longitude");
                item.startDate = new Date(json.optLong("startDate"));
                item.endDate = new Date(json.optLong("endDate"));
                item.type = json.optInt("type");
                items.add(item);
            }
        } catch (JSONException e) {
            Logger.logInfo(e.getMessage());
        }
        return items;
    }

    /**
     * Moves the event to the front; an event already stored is not repeated.
     */
    public static void save(Context context, EventItem item) {
        ArrayList<EventItem> items = load(context);
        JSONArray array = new JSONArray();
        try {
            array.put(toJson(item));
            for (EventItem stored : items) {
                if (!stored.id.equals(item.id) && array.length() < MAX_ITEMS) {
                    array.put(toJson(stored));
                }
            }
        } catch (JSONException e) {
            return;
        }
        AppUtils.putJsonArrayPreference(context, KEY, array);
    }

    private static JSONObject toJson(EventItem item) throws JSONException {
        return new JSONObject().put("id", item.id).put("title", item.title).put("shortName", item.shortName)
                .put("venue", item.venue).put("description", item.description).put("thumbnail", item.thumbnail)
                .put("latitude", item.latitude).put("longitude", item.longitude)
                .put("startDate", item.startDate.getTime()).put("endDate", item.endDate.getTime()).put("type", item.type);
    }
}
