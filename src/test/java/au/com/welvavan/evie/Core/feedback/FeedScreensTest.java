/*
 * Robolectric tests for screens fed from outside the event project (a social feed, a What's On
 * list and an alert list) and for the badge. The badge's QR image is decoded back with ZXing. Each
 * test opens a screen by template and module through TestServer and waits for the content to load
 * asynchronously. It then reads the content through a list adapter, or through content, which
 * finds the scrolling column, and texts, which joins that column into one string. The What's On
 * test takes the feed out of the server's shared data to simulate it being unavailable, and puts
 * it back in finally.
 */
package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The feeds from outside the project and the badge.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void theSocialFeedListsItsTweets() {
        TweetListScreen social = TestServer.open(TestServer.startEvent(context), 42, 1);
        TestServer.waitUntil(() -> social.listView.getAdapter() != null);
        // The feed's adapter holds three rows, and row 2 is read to check one tweet's title and
        // text.
        assertEquals(3, social.listView.getAdapter().getCount());
        View row = social.listView.getAdapter().getView(2, null, social.listView);
        // The row's title is the display name followed by the handle in brackets.
        assertEquals("Ada Park (@adapark)", ((TextView) row.findViewById(R.id.list_title)).getText().toString());
        assertEquals("Ready for the keynote & the Q&A", ((TextView) row.findViewById(R.id.list_subtitle)).getText().toString());
    }

    @Test
    public void theBadgeIsTheQrCodeOfTheBadgeReferenceElseTheInternalOne() throws Exception {
        // The event is loaded once before the loop; each user is then signed in through a bare
        // activity, which is all signIn needs.
        TestServer.loadEvent(context, "HARBOUR", "");
        String[][] cases = { { "jo@example.com", "harbour", "sb~1003" }, { "ada@tidewater.example", "tide", "HTS-0042" } };
        for (String[] user : cases) {
            TestServer.signIn(Robolectric.buildActivity(Activity.class).setup().get(), user[0], user[1]);
            // A new PhoneMain is started for each user, so the badge is drawn for the user signed
            // in just now.
            BadgeScreen screen = TestServer.open(TestServer.startEvent(context), 44, 1);
            // The badge image is the first child of the screen's scrolling column; it is set once
            // generation finishes.
            ImageView image = (ImageView) content(screen).getChildAt(0);
            TestServer.waitUntil(() -> image.getDrawable() != null);
            Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
            int[] pixels = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            // The bitmap's ARGB pixels are turned into luminance values, binarised and decoded as
            // a QR code. The decoded text must equal the expected reference in the third column of
            // cases.
            BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
            assertEquals(user[2], new QRCodeReader().decode(code).getText());
        }
    }

    @Test
    public void whatsOnListsTheEventsWithTheirLinks() throws Exception {
        EventListScreen events = TestServer.open(TestServer.startEvent(context), 43, 1);
        // The column is filled only once the list arrives, so its child count is polled.
        TestServer.waitUntil(() -> content(events).getChildCount() > 0);
        // Each event shows its title, its date or date range, and a More Information row, in that
        // order.
        assertEquals("Harbour Night Market|Mon Sep 15, 2025|More Information|City Design Week|Sat Sep 13, 2025 - Sun Sep 21, 2025|More Information",
                texts(content(events)));
        // Child 2 is the first event's More Information row. Its link is started from the
        // application context, so it is read from the application's shadow rather than an
        // activity's.
        content(events).getChildAt(2).performClick();
        assertEquals("https://example.org/market", shadowOf(context).getNextStartedActivity().getDataString());

        // offline, the list last fetched is shown
        JSONObject external = TestServer.server().data.getJSONObject("external");
        // remove returns the served list so that finally can put it back. The server data is
        // shared with every later test.
        Object served = external.remove("whatson");
        try {
            EventListScreen offline = TestServer.open(TestServer.startEvent(context), 43, 1);
            TestServer.waitUntil(() -> content(offline).getChildCount() > 0);
            // With the feed missing, the new screen must show exactly the list fetched on the
            // first open.
            assertEquals(texts(content(events)), texts(content(offline)));
        } finally {
            external.put("whatson", served);
        }
    }

    @Test
    public void alertsAreListed() {
        AlertListScreen alerts = TestServer.open(TestServer.startEvent(context), 46, 1);
        TestServer.waitUntil(() -> content(alerts).getChildCount() > 0);
        // Each alert shows its title, its time and its text.
        assertEquals("Ferry delays|15 Sep 08:10|Harbour ferries are running 15 minutes late.|Room change|15 Sep 09:40|The Cloud Workshop moves to Room 2.",
                texts(content(alerts)));
    }

    /**
     * The texts shown in the column, in order, joined by "|".
     */
    static String texts(ViewGroup column) {
        List<String> texts = TestServer.texts(column);
        // Empty texts are dropped, so views with no text add no empty "||" field to the joined
        // string.
        texts.removeIf(String::isEmpty);
        return String.join("|", texts);
    }

    /**
     * The scrolling column of a content page.
     */
    static ViewGroup content(Fragment page) {
        ViewGroup root = (ViewGroup) page.getView();
        // The loop returns the first ScrollView among the root's children, and from it the single
        // child that is the column.
        for (int i = 0; ; i++)
            if (root.getChildAt(i) instanceof ScrollView) return (ViewGroup) ((ScrollView) root.getChildAt(i)).getChildAt(0);
    }
}
