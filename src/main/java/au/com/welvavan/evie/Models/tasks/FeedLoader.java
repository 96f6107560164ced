/*
 * Subclasses supply onArticlesLoaded; execute posts the data off the main thread, turns each
 * article into a FeedItem in reply order, and onPostExecute passes the list or null on the main
 * thread.
 */
package au.com.welvavan.evie.Models.tasks;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.FeedItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts data to url and reads the reply's "articles": [{"title", "subtitle", "detail", "body",
 * "image", "highlighted"}]; null when the request fails or the reply is not 200.
 */
public abstract class FeedLoader extends AsyncTask<Void, Void, ArrayList<FeedItem>> {
    private final String url;
    private final JSONObject data;

    public FeedLoader(String url, JSONObject data) {
        this.url = url;
        this.data = data;
    }

    public abstract void onArticlesLoaded(ArrayList<FeedItem> items);

    @Override
    protected ArrayList<FeedItem> doInBackground(Void... params) {
        try {
            JSONObject reply = AppUtils.postJsonObject(data, url);
            // Any code but 200, such as 404, returns null before "articles" is read; a missing
            // "response" throws instead, also ending in null.
            if (reply.getInt("response") != 200) return null;
            JSONArray list = reply.getJSONArray("articles");
            ArrayList<FeedItem> items = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                FeedItem item = new FeedItem();
                // title, subtitle, detail and body are required: one missing in any article
                // discards the whole feed.
                item.title = json.getString("title");
                item.subtitle = json.getString("subtitle");
                item.detail = json.getString("detail");
                item.body = json.getString("body");
                // Optional fields: a missing image gives "" and a missing highlighted gives false.
                item.imageName = json.optString("image");
                item.highlighted = json.optBoolean("highlighted");
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            // Also covers a null reply, whose getInt call throws above.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<FeedItem> items) {
        onArticlesLoaded(items);
    }
}
