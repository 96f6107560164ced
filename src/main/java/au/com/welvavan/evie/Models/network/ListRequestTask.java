/*
 * Subclasses supply onResult; execute posts the payload off the main thread, builds
 * ScheduleSection objects in the reply's order, and onPostExecute passes the list, or null, to
 * onResult on the main thread.
 */
package au.com.welvavan.evie.Models.network;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ScheduleItem;
import au.com.welvavan.evie.Models.ScheduleSection;
import au.com.welvavan.evie.Models.menu.MenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts payload to url and reads the reply's "sections": [{"title", "items": [{"templateId",
 * "moduleId", "startTime", "endTime"}]}] into schedule sections; null when the request or the
 * reply fails.
 */
public abstract class ListRequestTask extends AsyncTask<Void, Void, ArrayList<ScheduleSection>> {
    private final String url;
    private final JSONObject payload;

    public ListRequestTask(String url, JSONObject payload) {
        this.url = url;
        this.payload = payload;
    }

    public abstract void onResult(ArrayList<ScheduleSection> result);

    @Override
    protected ArrayList<ScheduleSection> doInBackground(Void... params) {
        try {
            // A null reply, or one without "sections", makes this line throw, and the catch below
            // turns that into a null result.
            JSONArray list = AppUtils.postJsonObject(payload, url).getJSONArray("sections");
            ArrayList<ScheduleSection> sections = new ArrayList<ScheduleSection>();
            for (int i = 0; i < list.length(); i++) {
                // A section without "title" or "items" throws, so one bad section discards every
                // section parsed before it.
                ScheduleSection section = new ScheduleSection(list.getJSONObject(i).getString("title"));
                JSONArray items = list.getJSONObject(i).getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    // MenuItem takes the module id first; a missing startTime or endTime becomes
                    // "" through optString.
                    section.getItems().add(new ScheduleItem(new MenuItem(item.getInt("moduleId"), item.getInt("templateId")),
                            item.optString("startTime"), item.optString("endTime")));
                }
                sections.add(section);
            }
            return sections;
        } catch (Exception e) {
            // No partial list is returned: any parse failure gives null, which onResult must
            // handle.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<ScheduleSection> result) {
        onResult(result);
    }
}
