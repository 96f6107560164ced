/*
 * Background task that downloads an RSS feed and turns each item element into an Article. The
 * network read and the parse run off the UI thread in doInBackground. The result returns to the UI
 * thread, where it is stored in the fragment's articles field and ArticleListUpdater redraws the
 * list. Any failure yields an empty list rather than an error.
 */
package au.com.welvavan.evie.Core.feedback;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Xml;

import com.pkmmte.pkrss.Article;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * Fetches the RSS feed at the url and reads its items into articles, then has the list show
 * them; a feed that cannot be read gives no articles.
 */
class RssLoadTask extends AsyncTask<String, Void, ArrayList<Article>> {

    final ArticleSearchFragment owner;

    RssLoadTask(ArticleSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    protected ArrayList<Article> doInBackground(String... url) {
        // Only the first url is used, and try-with-resources closes the stream whether or not
        // parsing succeeds.
        try (InputStream in = new URL(url[0]).openStream()) {
            return parse(in);
        } catch (Exception e) {
            // A bad url, a network error or malformed XML all end here, so the list simply shows
            // no articles.
            return new ArrayList<>();
        }
    }

    /**
     * Each item's title, description, content (content:encoded, else the description), author
     * (author or dc:creator), enclosure url as image and RFC 822 pubDate (0 when it does not
     * parse).
     */
    static ArrayList<Article> parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser take the encoding from the XML declaration.
        parser.setInput(in, null);
        // Locale.ENGLISH keeps the day and month names parseable on devices set to other
        // languages.
        SimpleDateFormat dates = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        ArrayList<Article> articles = new ArrayList<>();
        // item stays null outside an item element, so channel-level title and description tags are
        // ignored.
        HashMap<String, String> item = null;
        // Android's pull parser has namespace processing on, so content:encoded and dc:creator
        // arrive under the local names encoded and creator.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Text events have a null name, but every equals below comes after an event-type test,
            // so it is never reached for them.
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG && name.equals("item")) {
                item = new HashMap<>();
            } else if (event == XmlPullParser.START_TAG && item != null && name.equals("enclosure")) {
                // An enclosure carries its data in the url attribute, not in element text.
                item.put(name, parser.getAttributeValue(null, "url"));
            } else if (event == XmlPullParser.START_TAG && item != null) {
                // nextText reads the element's text and leaves the parser on its end tag.
                item.put(name, parser.nextText());
            } else if (event == XmlPullParser.END_TAG && name.equals("item")) {
                // The empty-string default also serves as the content when there is no encoded
                // element.
                String description = item.containsKey("description") ? item.get("description") : "";
                String author = item.containsKey("author") ? item.get("author") : item.get("creator");
                long date;
                try {
                    // A missing pubDate makes parse throw too, so it also gives 0.
                    date = dates.parse(item.get("pubDate")).getTime();
                } catch (Exception e) {
                    date = 0;
                }
                articles.add(new Article(item.get("title"), description, item.containsKey("encoded") ? item.get("encoded") : description,
                        author == null ? "" : author, item.containsKey("enclosure") ? Uri.parse(item.get("enclosure")) : null, date));
                // Resetting item makes tags between items be skipped, until the next item starts a
                // fresh map.
                item = null;
            }
        }
        return articles;
    }

    @Override
    protected void onPostExecute(ArrayList<Article> articles) {
        // A detached fragment has no activity, and the result is dropped.
        if (owner.getActivity() == null) return;
        owner.hideLoadingMessage();
        owner.articles = articles;
        // onPostExecute already runs on the UI thread, so runOnUiThread runs the updater at once.
        owner.getActivity().runOnUiThread(new ArticleListUpdater(owner));
    }
}
