/*
 * Robolectric tests for the sample event's content pages, mostly the information page of template
 * 30, module 1, and for what its links start. Those are browser, dialer and mail intents, a web
 * popup dialog, another item's screen, the video player, a PDF download and viewer, a full-screen
 * image and calendar entries. Each test builds its own PhoneMain with TestServer.startEvent, opens
 * the page and clicks rows by their text. It then reads the next started activity, the latest
 * dialog or the content resolver's recorded inserts through Robolectric shadows. Links that need a
 * permission are tapped twice: once without it to see the request, then again after it is granted.
 * Separate tests cover the locked lounge page, the "#if" condition evaluator and a Wi-Fi page that
 * changes with the shadowed connection.
 */
package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.d.ConditionEvaluator;
import au.com.welvavan.evie.Models.d.ConditionResult;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.SharedUI.FullImageActivity;
import au.com.welvavan.evie.SharedUI.VideoPlayerActivity;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.gkofy17.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Content pages and what their links open (jobs C1, C2, C4 to C9), from the sample event's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void informationPageShowsEachElementOfItsMarkup() throws Exception {
        PhoneMain host = TestServer.startEvent(context);
        // TestServer.open returns the page fragment, and its root view is searched for texts and
        // views.
        View page = TestServer.open(host, 30, 1).getView();

        // element 100:100:2 (heading and markup body), 101 image, 110 video cell, 108 speaker grid, 106 child buttons
        List<String> texts = TestServer.texts(page);
        // subList(2, …) skips the first two texts. The rest are compared in order, so this list
        // fixes the order in which the markup's elements are drawn.
        assertEquals(Arrays.asList("Welcome to the harbour", "Getting here", "Ferries stop at the wharf every 20 minutes.",
                "Opening hours", "Doors open at 8am", "Registration", "Keynote", "Show your badge at the door.",
                "Coats and bags:", "Cloakroom on level 1", "Summit website", "Call the help desk", "Email the organisers", "Harbour blog",
                "Venue guide (PDF)", "Welcome video", "Floor plan", "Add the summit to my calendar",
                "Add the keynote to my calendar", "Members' Lounge", "Find the Main Hall", "Dr Ada Park",
                "Chief Scientist, Tidewater Labs", "Venue Guide", "Welcome to the harbour", "Dr Ada Park", "Sam Lee",
                "Main Hall"), texts.subList(2, texts.size()));
        // count matches the exact simple class name anywhere in the tree, so three list text views
        // and one header image must be present.
        assertEquals(3, count(page, "ListTextView"));
        assertEquals(1, count(page, "HeaderImageView"));

        // "#if" conditions: a content string or a key of the signed-in profile's data
        ResourceStore.getInstance(context).setJson(new JSONObject().put("badgeType", "VIP"));
        // Surrounding spaces are ignored and the value is compared without regard to case, so "
        // badgeType = vip" is equal to the stored "VIP".
        assertEquals(ConditionResult.EQUALIF, ConditionEvaluator.evaluate(context, " badgeType = vip"));
        // With != and the same value, the result is the not-equal case.
        assertEquals(ConditionResult.NOTEQUALIF, ConditionEvaluator.evaluate(context, "badgeType!=VIP"));
        // These two conditions use the comma-separated content-string form instead of a profile
        // key.
        assertEquals(ConditionResult.EQUALIF, ConditionEvaluator.evaluate(context, "2,1,9999="));
        assertEquals(ConditionResult.NOTEQUALIF, ConditionEvaluator.evaluate(context, "1,1,4"));

        // a page of items drawn one after another by the page's layout
        assertEquals(Arrays.asList("Is there parking?", "Yes, under the convention centre.", "Can I get a refund?",
                "Up to a week before the summit."), TestServer.texts(TestServer.open(host, 31, 1).getView()).subList(2, 6));
    }

    @Test
    public void linksOpenTheBrowserTheDialerMailAWebPopupAndItems() {
        PhoneMain host = TestServer.startEvent(context);
        View page = TestServer.open(host, 30, 1).getView();

        TestServer.click(page, "Summit website");
        // The website link starts an activity whose data is the page's address.
        assertEquals("http://www.harbour.example", shadowOf(host).getNextStartedActivity().getDataString());
        TestServer.click(page, "Call the help desk");
        assertEquals("tel:1300555010", shadowOf(host).getNextStartedActivity().getDataString());
        TestServer.click(page, "Email the organisers");
        assertEquals("mailto:hello@harbour.example", shadowOf(host).getNextStartedActivity().getDataString());
        TestServer.click(page, "Harbour blog");
        // The blog link starts no activity; it loads its address in the web view of a popup
        // dialog.
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview_popup_webview);
        assertEquals("http://blog.harbour.example", shadowOf(web).getLastLoadedUrl());

        TestServer.click(page, "Find the Main Hall");
        // An item link pushes that item's screen, and the new top fragment shows the item's text.
        assertTrue(TestServer.texts(TestServer.top(host).getView())
                .contains("Ground floor, by the harbour entrance."));
    }

    @Test
    public void lockedPageOpensOnlyWithItsPassword() {
        PhoneMain host = TestServer.startEvent(context);
        // Module 1 is opened first so that there is a known screen under the locked one; a refused
        // password must leave module 1 on top.
        TestServer.open(host, 30, 1);

        TestServer.open(host, 30, 2);
        // Opening module 2 shows a LoginDialog instead of the page.
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enter the lounge password", ((TextView) dialog.findViewById(R.id.login_subheader)).getText().toString());
        // the password is case-sensitive (its string 3 is "1")
        ((EditText) dialog.findViewById(R.id.login_code)).setText("anchor");
        dialog.findViewById(R.id.login_ok).performClick();
        // The wrong-case password is refused: the dialog stays open and module 1 is still the top
        // screen.
        assertTrue(dialog.isShowing());
        assertEquals(1, ((ModuleScreen) TestServer.top(host)).getModuleId());

        ((EditText) dialog.findViewById(R.id.login_code)).setText("Anchor");
        dialog.findViewById(R.id.login_ok).performClick();
        // The looper is idled so the accepted password's dismissal and the lounge push run before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        List<String> lounge = TestServer.texts(TestServer.top(host).getView());
        assertTrue(lounge.contains("Coffee and quiet desks on level 2."));
        // its item cell dates the lunch at half past noon
        assertTrue(lounge.toString(), lounge.contains("15 September 2025 12:30PM"));
    }

    @Test
    public void videoLinkAndVideoCellPlayTheStream() {
        PhoneMain host = TestServer.startEvent(context);
        View page = TestServer.open(host, 30, 1).getView();

        TestServer.click(page, "Welcome video");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The video link's file name is joined to ApiUrls.defaultBaseUrl and passed as the
        // "videoAddress" extra.
        assertEquals(ApiUrls.defaultBaseUrl + "welcome.mp4", intent.getStringExtra("videoAddress"));
        // The video cell's detail view starts the player with the same address as the link.
        TestServer.click(page.findViewById(R.id.list_details));
        assertEquals(intent.getStringExtra("videoAddress"), shadowOf(host).getNextStartedActivity().getStringExtra("videoAddress"));

        // The player is built from the intent captured above, so it receives the same extras.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(ApiUrls.defaultBaseUrl + "welcome.mp4", shadowOf(video).getVideoURIString());
        // The shadow VideoView does not prepare media itself, so the listener the activity set is
        // called directly. Afterwards the view reports playing, which shows that playback starts
        // from that listener.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
    }

    @Test
    public void pdfLinkDownloadsTheGuideAndOpensAViewer() throws Exception {
        PhoneMain host = TestServer.startEvent(context);
        View page = TestServer.open(host, 30, 1).getView();

        // without storage permission it is asked for first
        TestServer.click(page, "Venue guide (PDF)");
        // Request code 17 is the one the storage permission request uses.
        assertEquals(17, shadowOf(host).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity, and it is removed here
        // so that the next read returns the PDF viewer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(host).getNextStartedActivity().getAction());

        // as on a device, the public Downloads folder lies on the external storage the viewer reads
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestServer.click(page, "Venue guide (PDF)");
        // The download runs in the background. peekNextStartedActivity polls without removing the
        // intent, which is taken on the next line.
        TestServer.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(host).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "venue-guide.pdf");
        // The viewer gets a content address under the app's package authority and the "external"
        // root, not a file path.
        assertEquals("content://au.com.welvavan.gkofy17/external/Download/venue-guide.pdf", viewer.getDataString());
        // The saved file must match, byte for byte, the PDF the test server serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/standin/files/media/venue-guide.pdf").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void imageLinkShowsTheImageFullScreen() {
        PhoneMain host = TestServer.startEvent(context);
        TestServer.click(TestServer.open(host, 30, 1).getView(), "Floor plan");

        Intent intent = shadowOf(host).getNextStartedActivity();
        // The image link's file name is joined to ApiUrls.imageBaseUrl and passed as the
        // "imageUrl" extra.
        assertEquals(ApiUrls.imageBaseUrl + "tile.png", intent.getStringExtra("imageUrl"));
        FullImageActivity viewer = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        ImageView image = viewer.findViewById(R.id.full_image_view);
        // The image loads asynchronously. Each poll moves the main looper on by 50 ms so that
        // posted callbacks run, until a BitmapDrawable is set.
        TestServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return image.getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void calendarLinksAddTheKeynoteAndTheWholeSummit() {
        PhoneMain host = TestServer.startEvent(context);
        View page = TestServer.open(host, 30, 1).getView();

        // without the calendar permission it is asked for first, and nothing is added
        TestServer.click(page, "Add the keynote to my calendar");
        // Without the grant, the first permission asked for is WRITE_CALENDAR.
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(host).getNextStartedActivity().getAction());
        // The resolver shadow records no insert, so the calendar is not written while the
        // permission is missing.
        assertTrue(shadowOf(context.getContentResolver()).getInsertStatements().isEmpty());

        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        TestServer.click(page, "Add the keynote to my calendar");
        // With the permission granted, the keynote is inserted into the calendar provider, and an
        // activity carrying its begin and end times is also started.
        ContentValues keynote = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Opening Keynote", keynote.getAsString(CalendarContract.Events.TITLE));
        assertEquals("Main Hall", keynote.getAsString(CalendarContract.Events.EVENT_LOCATION));
        // The keynote runs from day 15 at hour 9 to hour 10, a one-hour slot.
        assertTimes(shadowOf(host).getNextStartedActivity(), at(15, 9), at(15, 10));

        TestServer.click(page, "Add the summit to my calendar");
        // The whole summit runs from day 15 at hour 8 to day 17 at hour 8, 48 hours, and is
        // checked only through the started intent.
        assertTimes(shadowOf(host).getNextStartedActivity(), at(15, 8), at(17, 8));
    }

    @Test
    public void wifiPageNamesTheNetworkToJoin() {
        PhoneMain host = TestServer.startEvent(context);
        // With no Wi-Fi connection, the page tells the user which network to join.
        assertTrue(TestServer.texts(TestServer.open(host, 210, 1).getView()).contains("Join HarbourGuest to get online."));

        // The shadow connectivity service now reports Wi-Fi as connected.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The page's text depends on the SSID it reads from the Wi-Fi connection info.
        shadowOf(wifi).setSSID("HarbourGuest");
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // The page is opened again because its text is chosen when it is built; the first page
        // does not update.
        assertTrue(TestServer.texts(TestServer.open(host, 210, 1).getView()).contains("You are on the summit Wi-Fi."));
    }

    /**
     * clear() zeroes every field first, so seconds and milliseconds are 0 and the result is that
     * hour in the default time zone.
     */
    private static long at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2025, Calendar.SEPTEMBER, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Times are set to the minute; seconds keep those of the moment of the tap.
     */
    private static void assertTimes(Intent intent, long begin, long end) {
        // Whole minutes are compared: 9:00:00 and 9:00:37 both give the same quotient of 60000. A
        // missing extra reads as 0 and fails the check.
        assertEquals(begin / 60000, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) / 60000);
        assertEquals(end / 60000, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) / 60000);
    }

    private static int count(View view, String className) {
        // A view counts only when its simple class name matches exactly; a subclass with another
        // name is not counted.
        int found = view.getClass().getSimpleName().equals(className) ? 1 : 0;
        // The instanceof test in the loop condition stops the recursion at leaf views, which have
        // no children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found += count(((ViewGroup) view).getChildAt(i), className);
        return found;
    }
}
