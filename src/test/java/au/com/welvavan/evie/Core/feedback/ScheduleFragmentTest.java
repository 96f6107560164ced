/*
 * Robolectric tests for the schedule fragment opened from the sample event: a ViewPager holds one
 * ExpandableListView per day, found by the tag "expandList" plus the page index. open() starts the
 * event, opens the schedule and advances the main looper 500 ms so the pages and rows are built.
 * rows() reads the first text of each row the adapter reports, so a closed folder contributes only
 * its own title. The tests cover opening folders and selecting sessions, a stream banner, the
 * filter page with its search, banner and Back handling, and the show-only flags and categories.
 * Shared server data and stored item state are edited before the schedule opens.
 */
package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The schedule (jobs D1 and D2), from the sample event's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ScheduleFragment open() {
        ScheduleFragment schedule = (ScheduleFragment) TestServer.open(TestServer.startEvent(context), 20, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return schedule;
    }

    /**
     * The titles of the rows page shows: its groups, with the children of open folders.
     */
    private static List<String> rows(ScheduleFragment schedule, int page) {
        // The adapter's count covers the groups plus the children of open folders, so it changes
        // as folders open.
        ExpandableListView list = schedule.pager.findViewWithTag("expandList" + page);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(TestServer.texts(list.getAdapter().getView(i, null, list)).get(0));
        return titles;
    }

    @Test
    public void scheduleShowsADayPerPageAndOpensFolders() {
        ScheduleFragment schedule = open();
        assertEquals(2, schedule.pager.getAdapter().getCount());
        assertEquals("Tuesday", schedule.pager.getAdapter().getPageTitle(1));
        assertEquals(Arrays.asList("Opening Keynote", "Cloud Workshop", "Breakout Tracks"), rows(schedule, 0));

        ExpandableListView day = schedule.pager.findViewWithTag("expandList0");
        // The position is flat: 2 is the "Breakout Tracks" folder, and once it is open its two
        // children follow at positions 3 and 4.
        day.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("Opening Keynote", "Cloud Workshop", "Breakout Tracks", "Data Track", "Design Track"), rows(schedule, 0));
        // flagStates records open folders under the key "day,group", here "0,2".
        assertTrue(schedule.flagStates.get("0,2"));
        // Flat position 4 is now "Design Track", selected as module 4; position 1, "Cloud
        // Workshop", is module 2.
        day.performItemClick(null, 4, 1);
        assertEquals(4, schedule.selectedItem.getModuleId());
        day.performItemClick(null, 1, 1);
        assertEquals(2, schedule.selectedItem.getModuleId());
    }

    @Test
    public void aStreamWithoutAColourStillShowsItsBanner() throws Exception {
        JSONArray strings = TestServer.server().data.getJSONObject("projects").getJSONObject(TestServer.HARBOUR)
                .getJSONObject("content").getJSONArray("res_string");
        // res_string rows whose first value is 505 and third is 2 get an empty fourth value, and
        // the row [20, 1, 11, "1"] is added, all before the schedule opens.
        for (int i = 0; i < strings.length(); i++)
            if (strings.getJSONArray(i).getInt(0) == 505 && strings.getJSONArray(i).getInt(2) == 2) strings.getJSONArray(i).put(3, "");
        strings.put(new JSONArray().put(20).put(1).put(11).put("1"));
        ScheduleFragment schedule = open();
        ExpandableListView day = schedule.pager.findViewWithTag("expandList0");
        View workshop = day.getAdapter().getView(1, null, day);
        // The workshop row at flat position 1 must still read "Cloud" in its stream cell.
        assertEquals("Cloud", ((TextView) workshop.findViewById(R.id.session_cell_stream)).getText().toString());
    }

    @Test
    public void filterPageNarrowsTheScheduleUntilCleared() {
        // as on a slow phone, the stored state is read in the background once the rows are shown
        PhoneMain host = TestServer.startEvent(context);
        // A paused executor holds the AsyncTasks started while the schedule opens; runAll only
        // after the rows are shown makes the stored state arrive late.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ScheduleFragment schedule = (ScheduleFragment) TestServer.open(host, 20, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        background.runAll();
        // Resetting the executor to null stops later tests from inheriting the paused one.
        ShadowPausedAsyncTask.overrideExecutor(null);
        View page = schedule.getView();
        ExpandableListView day = schedule.pager.findViewWithTag("expandList0");
        // the keynote bookmarked from its cell on screen
        day.getChildAt(0).findViewById(R.id.session_cell_bookmark_view).performClick();
        // The bookmark is stored for MenuItem(1, 22).
        assertTrue(AttendanceChecker.loadMetadata(context, new MenuItem(1, 22)).bookmarked);

        // rooms, display types, streams and categories offered from the sessions' links
        TestServer.click(page.findViewById(R.id.schedule_filter_view));
        assertTrue(schedule.filterOpen);
        assertEquals(View.VISIBLE, schedule.filterPage.getVisibility());
        List<String> filters = TestServer.texts(schedule.filterPage);
        assertTrue(filters.containsAll(Arrays.asList("Main Hall", "Room 2", "Keynote", "Workshop", "Cloud", "uncategorised", "Featured")));

        TestServer.click(schedule.filterPage, "Room 2");
        TestServer.click(schedule.filterPage.findViewById(R.id.schedule_filter_page_search_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Searching closes the filter page and day 0 keeps only the session in the chosen room.
        assertFalse(schedule.filterOpen);
        assertEquals(View.GONE, schedule.filterPage.getVisibility());
        assertEquals(Arrays.asList("Cloud Workshop"), rows(schedule, 0));
        // The clear banner is 50 dp converted to pixels, for example 100 px at density 2; the
        // delta of 1 allows for rounding.
        assertEquals(50 * context.getResources().getDisplayMetrics().density, schedule.clearBanner.getLayoutParams().height, 1);
        // a tap opens the session shown, not the one in its place on the whole day
        day.performItemClick(null, 0, 0);
        // Position 0 of the filtered day is "Cloud Workshop", module 2, not the keynote that sits
        // at 0 on the whole day.
        assertEquals(2, schedule.selectedItem.getModuleId());
        // back from the session's page, which shows the schedule anew
        schedule.getActivity().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The page and list are fetched again because returning rebuilds the schedule's views, and
        // the old references would no longer be on screen.
        page = schedule.getView();
        day = schedule.pager.findViewWithTag("expandList0");

        // text search, and Back closes the filter page
        TestServer.click(page.findViewById(R.id.schedule_filter_view));
        // Clearing first drops the room filter, so only the text search applies.
        TestServer.click(schedule.filterPage.findViewById(R.id.schedule_filter_page_clear));
        schedule.searchField.setText("data");
        TestServer.click(schedule.filterPage.findViewById(R.id.schedule_filter_page_search_button));
        // Position 0 after this search is the folder; clicking it opens it, so the rows list the
        // folder and its one matching child.
        day.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("Breakout Tracks", "Data Track"), rows(schedule, 0));
        TestServer.click(page.findViewById(R.id.schedule_filter_view));
        // handleBackPressed returns true when Back is consumed by closing the open filter page.
        assertTrue(schedule.getActivity() != null && ((PhoneMain) schedule.getActivity()).handleBackPressed());
        assertFalse(schedule.filterOpen);
        // a day that nothing matches shows the empty-state row
        TestServer.click(page.findViewById(R.id.schedule_filter_view));
        schedule.searchField.setText("nothing");
        // the list is told the new count with the refresh itself
        schedule.filterPage.findViewById(R.id.schedule_filter_page_search_button).performClick();
        // The count is checked both before and after idling, so the empty-state row must be in
        // place as soon as the click returns, not only after posted work runs.
        assertEquals(1, day.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, day.getCount());

        page.findViewById(R.id.schedule_filter_banner_clear_text).performClick();
        // The banner's clear link restores all three groups at once, before the looper runs.
        assertEquals(3, day.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("Opening Keynote", "Cloud Workshop", "Breakout Tracks"), rows(schedule, 0));
        assertEquals(3, day.getCount());
        // With no filter left, the banner collapses to zero height.
        assertEquals(0, schedule.clearBanner.getLayoutParams().height);
    }

    @Test
    public void showOnlyFlagsAndCategoriesNarrowTheSchedule() {
        PhoneMain host = TestServer.startEvent(context);
        TestServer.signIn(host, "jo@example.com", "harbour");
        // Attended is saved for MenuItem(2, 22) after sign-in and before the schedule opens, so
        // the "Attended" case below expects "Cloud Workshop".
        ItemMetadata state = AttendanceChecker.loadMetadata(context, new MenuItem(2, 22));
        state.attended = true;
        state.save(context);
        ScheduleFragment schedule = (ScheduleFragment) TestServer.open(host, 20, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // In each case the first string is the caption tapped and the rest are the rows expected
        // on day 0; clearing before each tap stops filters from adding up across cases.
        String[][] cases = { { "Attended", "Cloud Workshop" }, { "Pre-registered", "Opening Keynote" }, { "Featured", "Opening Keynote" },
                { "uncategorised", "Cloud Workshop", "Breakout Tracks" } };
        for (String[] filter : cases) {
            TestServer.click(schedule.getView().findViewById(R.id.schedule_filter_view));
            TestServer.click(schedule.filterPage.findViewById(R.id.schedule_filter_page_clear));
            TestServer.click(schedule.filterPage, filter[0]);
            TestServer.click(schedule.filterPage.findViewById(R.id.schedule_filter_page_search_button));
            assertEquals(Arrays.asList(filter).subList(1, filter.length), rows(schedule, 0));
        }
    }
}
