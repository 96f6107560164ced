/*
 * Reads and writes the recent-projects list as a JSON array string preference. save rebuilds the
 * whole array from load's result, putting the new project first.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The projects this device has opened, newest first, in UserPref under "KEY_RECENT_APPS".
 */
public class RecentAppsStore {

    /**
     * Only the id, title and thumbnail of each event are kept.
     */
    public static ArrayList<EventItem> load(Context context) {
        ArrayList<EventItem> events = new ArrayList<EventItem>();
        try {
            // "[]" as the default makes a first run give an empty list instead of a parse error.
            JSONArray stored = new JSONArray(AppUtils.getStringPreferenceOrDefault(context, "KEY_RECENT_APPS", "[]"));
            for (int i = 0; i < stored.length(); i++) {
                EventItem event = new EventItem();
                event.projectId = stored.getJSONObject(i).getString("projectId");
                event.title = stored.getJSONObject(i).getString("title");
                event.thumbnail = stored.getJSONObject(i).getString("thumbnail");
                events.add(event);
            }
        } catch (JSONException e) {
            // A bad entry, such as one missing "title", stops the loop. Events read before it are
            // still returned.
            Logger.logMessage(e.getMessage());
        }
        return events;
    }

    /**
     * Puts the project first; an earlier entry for it is dropped.
     */
    public static void save(Context context, String projectId, String title, String thumbnail) {
        // A fresh array is built, so the stored string is fully replaced.
        JSONArray stored = new JSONArray();
        try {
            stored.put(new JSONObject().put("projectId", projectId).put("title", title).put("thumbnail", thumbnail));
            for (EventItem event : load(context)) {
                // Matching on projectId keeps each project only once. Saving B over [A, B, C]
                // gives [B, A, C].
                if (!event.projectId.equals(projectId)) {
                    stored.put(new JSONObject().put("projectId", event.projectId).put("title", event.title).put("thumbnail", event.thumbnail));
                }
            }
        } catch (JSONException e) {
            // When building fails, the stored list is left unchanged.
            return;
        }
        AppUtils.putJsonArrayPreference(context, "KEY_RECENT_APPS", stored);
    }
}
