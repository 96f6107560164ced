/*
 * Exercises a session's page, opened from the sample event's schedule, together with its tiles and
 * my schedule, under Robolectric. session(row) opens the schedule's first day and taps a row, then
 * waits until the page has asked for the session's status. tap clicks a tile by its label and
 * returns whatever fragment is then on top. host is created lazily by schedule(), unless a test
 * has already started and signed into the event; tests that need a signed-in user therefore set
 * host first. Results are read from view texts, started intents, requests the server recorded and
 * the metadata AttendanceChecker stores per menu item.
 */
package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import au.com.welvavan.evie.Core.LookupManager;
import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.SharedUI.CommentActivity;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.InteractiveSessionActivity;
import au.com.welvavan.evie.TabletUI.TabletRootView;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.evie.screens.NotesScreen;
import au.com.welvavan.gkofy17.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A session's page and its actions (jobs D3-D8), opened from the sample event's schedule, and
 * my schedule (D9).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null until schedule() or a test starts the event; after that every helper reuses it, so
     * back() and later session() calls act on the same activity.
     */
    private PhoneMain host;

    /**
     * The schedule's first day, as its menu row opens it.
     */
    private ExpandableListView schedule() {
        // Reusing the host keeps a signed-in user and the page stack between session() calls
        // within one test.
        if (host == null)
            host = TestServer.startEvent(context);
        // The schedule is idled for 500 ms so the pager can build its day pages; findViewWithTag
        // returns null for a day page that has not been created.
        ScheduleFragment schedule = (ScheduleFragment) TestServer.open(host, 20, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return schedule.pager.findViewWithTag("expandList0");
    }

    /**
     * Taps the session on the first day's list, once the page has the session's status.
     */
    private SessionHeaderSection session(int row) {
        // Counting the requests first makes the wait end only on the request this tap causes, not
        // on one left over from an earlier session.
        int asked = TestServer.server().received("/api/session-status").size();
        // With a null view, the row number serves as both the position and the id.
        schedule().performItemClick(null, row, row);
        TestServer.waitUntil(() -> TestServer.server().received("/api/session-status").size() > asked);
        // Lets the status reply render before the page is handed back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (SessionHeaderSection) TestServer.top(host);
    }

    /**
     * For tiles that start an activity, nothing new is pushed, so the returned fragment is still
     * the session page.
     */
    private Fragment tap(SessionHeaderSection session, String tile) {
        TestServer.click(session.getView(), tile);
        return TestServer.top(host);
    }

    /**
     * The first view of the type under view.
     */
    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first in child order and returns the view itself when it matches. The
        // loop stops at the first match, and the result is null when nothing matches.
        T found = type.isInstance(view) ? type.cast(view) : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found = find(((ViewGroup) view).getChildAt(i), type);
        return found;
    }

    private void back() {
        host.onBackPressed();
        TestServer.top(host);
    }

    @Test
    public void aSessionShowsItsDetailsStatusAndLinks() throws Exception {
        SessionHeaderSection session = session(0);
        List<String> texts = TestServer.texts(session.getView());
        // the title once, in the session's own header
        assertEquals(1, Collections.frequency(texts, "Opening Keynote"));
        assertTrue(texts.containsAll(Arrays.asList("Monday, 9:00am - 10:00am", "Main Hall", "Dr Ada Park", "Featured", "Details", "Bring your questions for the Q&A.",
                "Speakers", "Chief Scientist, Tidewater Labs", "Related", "Keynote slides", "Sessions", "Cloud Day", "How would you rate this session?")));
        // the tiles, Attended only once signed in; the comment count from the server
        List<String> tiles = new ArrayList<>();
        // Each tile's first text is taken as its label.
        for (SessionActionItem tile : session.actionItems)
            tiles.add(TestServer.texts(tile.view).get(0));
        assertEquals(Arrays.asList("Bookmark", "Notes", "Feedback", "Comments", "Ask a Question", "Room"), tiles);
        // The expected badge number is counted from the comments in the server data whose
        // reference is template 22, module 1, the same pair the session's metadata is loaded under
        // below.
        JSONArray posted = TestServer.server().data.getJSONArray("comments");
        int count = 0;
        for (int i = 0; i < posted.length(); i++)
            count += posted.getJSONObject(i).getInt("refTemplateId") == 22 && posted.getJSONObject(i).getInt("refModuleId") == 1 ? 1 : 0;
        // the reply may still be on its way when the request has been received
        View badge = session.actionItems.get(3).badge;
        // The badge turns visible only after the count comes back, so reading it earlier could see
        // an empty text.
        TestServer.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(count), session.actionItems.get(3).badge.getText().toString());

        tap(session, "Comments");
        Intent comments = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The Comments tile hands its module id to CommentActivity as the moduleId extra.
        assertEquals(1, comments.getIntExtra("moduleId", 0));
        tap(session, "Interactive Session");
        assertEquals(InteractiveSessionActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // the related item and the item linking to this session open as pages
        Fragment related = tap(session, "Keynote slides");
        // The related item's page shows its title together with its file type and size.
        assertTrue(related instanceof ModuleScreen && TestServer.texts(related.getView()).containsAll(Arrays.asList("Keynote slides", "PDF, 2 MB")));
        back();
        Fragment linking = tap(session, "Cloud Day");
        assertTrue(linking instanceof ModuleScreen && TestServer.texts(linking.getView()).containsAll(Arrays.asList("Cloud Day", "Opening Keynote")));
        back();

        // a session with a child session shows it with its speaker
        back();
        session = session(1);
        assertTrue(TestServer.texts(session.getView()).containsAll(Arrays.asList("Cloud", "11:00am - 12:00pm", "Serverless Lab", "Sam Lee")));
    }

    @Test
    public void aBookmarkedSessionIsShownByShowOnlyBookmarked() {
        SessionHeaderSection session = session(1);
        // Bookmarking row 1 is stored at once in the metadata for module 2, template 22.
        tap(session, "Bookmark");
        assertTrue(AttendanceChecker.loadMetadata(context, new MenuItem(2, 22)).bookmarked);
        back();
        ScheduleFragment schedule = (ScheduleFragment) TestServer.top(host);
        // Opens the filter, selects Bookmark and runs the search; after that, the first day keeps
        // only bookmarked sessions.
        TestServer.click(schedule.getView().findViewById(R.id.schedule_filter_view));
        TestServer.click(schedule.filterPage, "Bookmark");
        TestServer.click(schedule.filterPage.findViewById(R.id.schedule_filter_page_search_button));
        ExpandableListView day = schedule.pager.findViewWithTag("expandList0");
        assertEquals(1, day.getAdapter().getCount());
        assertEquals("Cloud Workshop", TestServer.texts(day.getAdapter().getView(0, null, day)).get(0));
    }

    @Test
    public void notesAreKeptAndShownAgain() {
        SessionHeaderSection session = session(0);
        // The note is saved on leaving the Notes page, so the stored value is checked only after
        // back().
        find(tap(session, "Notes").getView(), EditText.class).setText("Ask about edge caching");
        back();
        assertEquals("Ask about edge caching", AttendanceChecker.loadMetadata(context, new MenuItem(1, 22)).notes);
        Fragment notes = tap(session, "Notes");
        assertTrue(notes instanceof NotesScreen);
        assertEquals("Ask about edge caching", find(notes.getView(), EditText.class).getText().toString());
    }

    @Test
    public void checkingInAndUndoingItReachTheServer() throws Exception {
        // Signing in first is needed for the Attended tile; setting host makes session() reuse
        // this signed-in activity.
        host = TestServer.startEvent(context);
        TestServer.signIn(host, "jo@example.com", "harbour");
        SessionHeaderSection session = session(0);
        // Two rounds on the same page: the first checks in, the second undoes it. Each round has
        // to reach both the server and the local metadata.
        for (boolean attended : new boolean[] { true, false }) {
            tap(session, "Attended");
            Dialog prompt = ShadowDialog.getLatestDialog();
            prompt.findViewById(R.id.alert_ok).performClick();
            // The result dialog appears only after the server replies, so the test polls until it
            // replaces the prompt.
            TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != prompt);
            Dialog result = ShadowDialog.getLatestDialog();
            assertEquals("Successfully set yourself " + (attended ? "attended" : "unattended") + " for this session!", TestServer.texts(result.findViewById(R.id.alert_message)).get(0));
            assertEquals(attended, TestServer.lastReceived("/api/attendance").getBoolean("attended"));
            assertEquals(attended, AttendanceChecker.loadMetadata(context, new MenuItem(1, 22)).attended);
            // Dismissing the result keeps the next round's getLatestDialog from finding this
            // dialog.
            result.findViewById(R.id.alert_ok).performClick();
        }

        // the account menu's attendance list: a toggle row for the session, kept when tapped
        back();
        Fragment list = TestServer.open(host, 22, 0);
        TestServer.click(list.getView(), "Opening Keynote");
        // Tapping the session's row in that list sets defaultChecked in its stored metadata.
        assertTrue(AttendanceChecker.loadMetadata(context, new MenuItem(1, 22)).defaultChecked);
    }

    @Test
    public void aQuestionNeedsTextAndReachesTheServer() {
        AskQuestionScreen ask = (AskQuestionScreen) tap(session(0), "Ask a Question");
        // With both inputs empty, the screen shows a toast and sends nothing.
        TestServer.click(ask.submitButton);
        assertEquals("Please enter a question.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.server().received("/api/ask").isEmpty());

        ask.nameInput.setText("Jo");
        ask.questionInput.setText("Will the slides be shared?");
        TestServer.click(ask.submitButton);
        // The button stays disabled while the question is being sent, so being enabled again marks
        // the end of the request.
        TestServer.waitUntil(() -> ask.submitButton.isEnabled());
        assertEquals("Question submitted successfully", ShadowToast.getTextOfLatestToast());
        JSONObject question = TestServer.lastReceived("/api/ask");
        // The name, question and module id are joined into one string, so a single assertion
        // covers all three fields.
        assertEquals("Jo: Will the slides be shared? (1)", question.optString("name") + ": " + question.optString("question") + " (" + question.optInt("moduleid") + ")");
        // After success the question input is emptied.
        assertEquals("", ask.questionInput.getText().toString());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void onATabletTheQuestionPageOpensInTheNextColumn() {
        // Loads the event without starting the phone UI, then builds TabletRootView directly.
        TestServer.loadEvent(context, "HARBOUR", "");
        TabletRootView root = Robolectric.buildActivity(TabletRootView.class).setup().get();
        // Opens template 22, module 1 straight away instead of going through the schedule.
        LookupManager.open(root, 22, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = root.getSupportFragmentManager().getFragments();
        SessionHeaderSection session = (SessionHeaderSection) pages.get(pages.size() - 1);
        // Waits for the comment badge, as on the phone, so the page has its server data before the
        // tap.
        View badge = session.actionItems.get(3).badge;
        TestServer.waitUntil(() -> badge.getVisibility() == View.VISIBLE);

        TestServer.click(session.getView(), "Ask a Question");
        pages = root.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(pages.size() - 1) instanceof AskQuestionScreen);
        // in a column above the session's, which stays
        assertEquals(2, ((ViewGroup) ((ViewGroup) root.findViewById(R.id.def_tablet_details)).getChildAt(0)).getChildCount());
    }

    @Test
    public void theRoomTileOpensTheRoom() {
        Fragment room = tap(session(0), "Room");
        assertTrue(room instanceof ModuleScreen);
        assertTrue(TestServer.texts(room.getView()).contains("Ground floor, by the harbour entrance."));
        // The room page shows the room's text but not the session tiles.
        assertFalse(TestServer.texts(room.getView()).contains("Bookmark"));
    }

    @Test
    public void myScheduleListsTheBookmarkedSessionsByDay() {
        host = TestServer.startEvent(context);
        // With nothing bookmarked, my schedule shows its empty-state image.
        assertTrue(TestServer.open(host, 125, 0).getView().findViewById(R.id.no_data_image) != null);
        // Bookmarks modules 5 and 2 directly through their stored metadata instead of through the
        // UI.
        for (int id : new int[] { 5, 2 }) {
            ItemMetadata state = AttendanceChecker.loadMetadata(context, new MenuItem(id, 22));
            state.bookmarked = true;
            state.save(context);
        }
        // The screen is opened again so it reads the new bookmarks; the sessions appear under day
        // headings, each with its time.
        View list = TestServer.open(host, 125, 0).getView();
        assertEquals(Arrays.asList("My attendance", "", "Monday", "Cloud Workshop", "10:30am - 12:00pm", "Tuesday", "Closing Panel", "4:00pm - 5:00pm"),
                TestServer.texts(list));
        find(list, ListView.class).performItemClick(null, 1, 1);
        assertEquals(5, ((SessionHeaderSection) TestServer.top(host)).getModuleId());
    }
}
