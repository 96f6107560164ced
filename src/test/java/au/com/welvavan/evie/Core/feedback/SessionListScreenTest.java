/*
 * Drives the interactive session list screens of the sample event under Robolectric. Each test
 * opens a screen through the menu helper, waits for rows fed by the server data, and then checks
 * their texts and what tapping a row starts. openFromMenu keeps the hosting PhoneMain in a field,
 * so the tests can read the intents it started and its fragment stack. idle advances the main
 * looper's clock, so delayed posts and reload timers get to run.
 */
package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.InteractiveSessionActivity;
import au.com.welvavan.evie.TestServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The interactive session lists of the sample event HARBOUR, opened from its menu: "Live Q&A"
 * lists every session by status, "Open Sessions" the open ones.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionListScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PhoneMain main;

    /**
     * T is inferred from the caller's variable; a screen of another type fails with a
     * ClassCastException at the caller's assignment. main must be set here before any test reads
     * shadowOf(main).
     */
    private <T extends Fragment> T openFromMenu(int moduleId) {
        T screen = TestServer.open(TestServer.startEvent(context), 550, moduleId);
        main = (PhoneMain) screen.getActivity();
        return screen;
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task that falls due
     * within that window; a plain idle() would leave tasks posted with a longer delay waiting.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void picksASessionByStatus() throws Exception {
        SessionListScreen screen = openFromMenu(2);
        // The rows arrive after the server replies, so the assertions wait for one known title
        // first.
        TestServer.waitUntil(() -> TestServer.texts(screen.getView()).contains("Keynote Q&A"));
        // groups in the order about to open, open, closed in and out of the timeframe; rows by start time
        List<String> rows = TestServer.texts(screen.getView());
        // Empty TextViews and the screen's own title are dropped, so only group headings and
        // session titles remain in order.
        rows.removeIf(text -> text.isEmpty() || text.startsWith("Live Q&A"));
        assertEquals("[Opening soon, Ideas Wall, Open now, Workshop Poll, Keynote Q&A, Closed: see the results, Panel Vote,"
                + " Closed, Warm-up Poll, Closed for this event, Day 2 Preview]", rows.toString());

        // an open session goes live, a closed one in its timeframe shows its results
        TestServer.click(screen.getView(), "Keynote Q&A");
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(InteractiveSessionActivity.class.getName(), live.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the assertion.
        assertEquals(1, live.getIntExtra("moduleId", 0));
        TestServer.click(screen.getView(), "Panel Vote");
        // The results page is added by a fragment transaction, which commits only once the looper
        // runs.
        idle(100);
        List<Fragment> screens = main.getSupportFragmentManager().getFragments();
        WebPageScreen results = (WebPageScreen) screens.get(screens.size() - 1);
        // The assertion message is the whole page, so a failure prints what was served.
        try (InputStream page = new URL(results.url).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<h1>Panel Vote</h1><h2>Best track of the day?</h2><p>Cloud: 0 votes (0%)</p>"));
        }
    }

    @Test
    public void listsTheOpenSessions() {
        SessionListScreen2 screen = openFromMenu(8);
        idle(1000);
        TestServer.waitUntil(() -> screen.sessions.size() == 2);
        ListView list = screen.listView;
        // The list is not attached to a window in the test, so it is measured and laid out by
        // hand; without this it creates no row views, and both texts and getChildAt find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = TestServer.texts(list);
        rows.removeIf(String::isEmpty);
        assertEquals("[Keynote Q&A, Workshop Poll]", rows.toString());

        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("moduleId", 0));
        // reloaded every 5 s
        int loads = TestServer.server().received("/api/is/open").size();
        idle(5000);
        // The request is recorded on another thread, so the check polls rather than asserting
        // straight after the idle.
        TestServer.waitUntil(() -> TestServer.server().received("/api/is/open").size() > loads);
    }
}
