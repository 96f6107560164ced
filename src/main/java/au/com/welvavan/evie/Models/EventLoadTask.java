/*
 * Runs one POST per event, in list order, on a background thread. Each request copies the shared
 * form parameters and adds requestVersion and the event's template and module ids. Each reply's
 * tables are merged into the main database before the next request goes out, and the boolean
 * result reaches EventLoadCallback on the main thread.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.menu.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Downloads the content of each event item from ApiUrls.eventContentUrl and adds it to the
 * project's tables. Any failed event fails the whole load.
 */
class EventLoadTask extends AsyncTask<HashMap<String, String>, Void, Boolean> {
    final Context context;
    final EventLoadCallback callback;
    final ArrayList<MenuItem> events;
    final int requestVersion;

    EventLoadTask(Context context, EventLoadCallback callback, ArrayList<MenuItem> events, int requestVersion) {
        this.context = context;
        this.callback = callback;
        this.events = events;
        this.requestVersion = requestVersion;
    }

    @Override
    protected Boolean doInBackground(HashMap<String, String>... formParams) {
        try {
            // An empty list makes no request and reports success, so the asset check still
            // follows.
            for (MenuItem event : events) {
                JSONObject request = new JSONObject(formParams[0]);
                request.put("requestVersion", requestVersion);
                request.put("templateId", event.getTemplateId());
                request.put("moduleId", event.getModuleId());
                JSONObject reply = AppUtils.postJsonObject(request, ApiUrls.eventContentUrl);
                // A null reply or a non-200 code stops the loop. Events stored before it keep
                // their rows, because each storeContent call commits its own transaction.
                if (reply == null || reply.getInt("response") != 200)
                    return false;
                // clear is false, so one event's rows replace only rows with the same key and
                // leave other events' content and the main content in place.
                DatabaseSetup.storeContent(context, reply.getJSONObject("tables"), false);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        callback.onEventsLoaded(loaded);
    }
}
