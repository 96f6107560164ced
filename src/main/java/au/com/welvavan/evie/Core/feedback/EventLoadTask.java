package au.com.welvavan.evie.Core.feedback;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * GETs the events array from the url and hands it to the screen. With useCache the last array
 * fetched is kept on the device and given when a fetch fails; otherwise, or without one, null.
 */
class EventLoadTask extends AsyncTask<Void, Void, JSONArray> {

    final EventListScreen owner;
    final String url;
    final boolean useCache;
    private final Context context;

    EventLoadTask(EventListScreen owner, String url, boolean useCache) {
        this.owner = owner;
        this.url = url;
        this.useCache = useCache;
        context = owner.getActivity().getApplicationContext();
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        JSONArray events = AppUtils.fetchJsonArray(url);
        String key = "KEY_EVENTS_" + url;
        if (!useCache) return events;
        if (events != null) {
            AppUtils.putJsonArrayPreference(context, key, events);
            return events;
        }
        try {
            return new JSONArray(AppUtils.getStringPreference(context, key));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONArray events) {
        owner.hideLoadingMessage();
        owner.displayEvents(events);
    }
}
