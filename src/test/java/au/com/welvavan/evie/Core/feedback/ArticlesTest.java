/*
 * Robolectric tests for the news list (template 40) with its search box, the RSS feed list
 * (template 41), the article page both lists open, and RssLoadTask.parse on its own. List rows are
 * built through the adapter's getView. Taps go through tap, which clicks an item and then runs the
 * main looper, so the detail fragment is attached before page reads it. page gives one string per
 * article, "title|subtitle|html", which the tests check with startsWith and contains.
 */
package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import com.pkmmte.pkrss.Article;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news list with its search, and the RSS feed list; both open an article's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of the TextView with the given id in a row; the cast fails if that id is not
     * a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The page's title and subtitle lines, and the HTML it shows.
     */
    static String page(android.support.v4.app.Fragment page) {
        // The detail fragment is looked up through the page's own fragment manager in the
        // fragment_holder container, so the same helper serves both lists. Header child 1 is read
        // as the title and child 2 as the subtitle.
        ArticleDetailFragment article = (ArticleDetailFragment) page.getFragmentManager().findFragmentById(R.id.fragment_holder);
        LinearLayout header = article.getView().findViewById(R.id.def_header);
        // Example: a news article with no subtitle gives "Keynote speaker announced||" followed by
        // the HTML handed to the web view's last loadDataWithBaseURL call.
        return ((TextView) header.getChildAt(1)).getText() + "|" + ((TextView) header.getChildAt(2)).getText() + "|"
                + shadowOf(article.webView).getLastLoadDataWithBaseURL().data;
    }

    private static void tap(ListView list, int position) {
        // The row passed to the click is built fresh by the adapter, because the list need not
        // have laid out its children. Idling the looper then runs the fragment transaction the
        // click posts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newsIsSearchedAndOpened() {
        FilterableListFragment news = TestServer.open(TestServer.startEvent(context), 40, 1);
        // The adapter is set only once loading ends, so it is polled before any count is read.
        TestServer.waitUntil(() -> news.listView.getAdapter() != null);
        // The counts below are one more than the number of matching articles: one match gives 2,
        // none gives 1 and all four give 4. Row 1 is therefore the first matching article.
        assertEquals(4, news.listView.getAdapter().getCount());
        EditText search = news.getView().findViewById(R.id.filter_search_text);
        // title, subtitle and body, in any case
        for (String[] filter : new String[][] { { "KEYNOTE", "Keynote speaker announced" }, { "ferries", "Getting to the venue" },
                { "Cloud", "Keynote speaker announced" } }) {
            // Each filter in the table leaves exactly one article, which sits at row 1.
            search.setText(filter[0]);
            assertEquals(2, news.listView.getAdapter().getCount());
            assertEquals(filter[1], text(news.listView.getAdapter().getView(1, null, news.listView), R.id.list_title));
        }
        search.setText("zzz");
        assertEquals(1, news.listView.getAdapter().getCount());
        // An empty filter shows the full list again.
        search.setText("");
        assertEquals(4, news.listView.getAdapter().getCount());

        search.setText("cloud");
        // The tap is on row 1 of the filtered list, so the article opened is the one that matches
        // "cloud", not the first of the whole list.
        tap(news.listView, 1);
        assertTrue(page(news).startsWith("Keynote speaker announced||"));
        assertTrue(page(news).contains("Tidewater Labs' chief scientist"));
    }

    @Test
    public void theFeedIsReadAndItsArticlesOpened() {
        ArticleSearchFragment feed = TestServer.open(TestServer.startEvent(context), 41, 1);
        TestServer.waitUntil(() -> feed.listView.getAdapter() != null);
        // feed.articles keeps the parsed items in feed order. Adapter row 1 shows articles.get(0),
        // as the title check and the later tap both rely on.
        assertEquals(2, feed.articles.size());
        View first = feed.listView.getAdapter().getView(1, null, feed.listView);
        assertEquals("Five talks not to miss", text(first, R.id.list_title));
        // The feed row's subtitle is "By <author>", a line break, and then the item's description.
        assertEquals("By Sam Lee\nOur pick of the summit.", text(first, R.id.list_subtitle));
        // The item's pubDate is kept as epoch milliseconds.
        assertEquals(Instant.parse("2025-09-07T23:00:00Z").toEpochMilli(), feed.articles.get(0).getDate());
        // The expected image address is built from the running server's base address, which is not
        // fixed between runs.
        assertEquals(TestServer.server().getBaseAddress() + "/img/keynote.png", feed.articles.get(0).getImage().toString());
        assertEquals("Ada Park", feed.articles.get(1).getAuthor());
        // An item with no image gives a null image, not an empty address.
        assertNull(feed.articles.get(1).getImage());

        tap(feed.listView, 1);
        // the feed shows author and date on the page too
        assertTrue(page(feed).startsWith("Five talks not to miss|By Sam Lee\n"));
        // Only the year, with a space on each side, is checked in the page's date text.
        assertTrue(page(feed).contains(" 2025 "));
        assertTrue(page(feed).contains("<p>From the keynote to the closing panel.</p>"));
    }

    @Test
    public void feedItemsWithoutContentOrDateFallBack() throws Exception {
        String rss = "<rss><channel><title>T</title><item><title>A</title><description>D</description>"
                + "<pubDate>yesterday</pubDate></item></channel></rss>";
        // parse reads a single item. Because it has no content, its content is the description
        // "D". Because it has no author, the author is the empty string. Because "yesterday"
        // cannot be read as a pubDate, the date is 0.
        List<Article> articles = RssLoadTask.parse(new ByteArrayInputStream(rss.getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, articles.size());
        assertEquals("D", articles.get(0).getContent());
        assertEquals("", articles.get(0).getAuthor());
        assertEquals(0, articles.get(0).getDate());
    }
}
