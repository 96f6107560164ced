/*
 * Runs the tablet layout in an 800dp-wide landscape configuration against the MEMBERS event. Menu
 * taps put pages into the detail StackColumnView. A page opened from a page stacks as another
 * column, which Back or a rightward swipe closes. The sponsor banner opens its sponsor's page. top
 * idles the looper first, so pending fragment transactions land before the last fragment is read.
 */
package au.com.welvavan.evie.TabletUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import au.com.welvavan.evie.Core.base.ContentHost;
import au.com.welvavan.evie.Core.feedback.CachedListScreen;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.evie.Views.StackColumnView;
import au.com.welvavan.gkofy17.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tablet's main screen: the menu on the left, the pages opened from it in the detail column.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletRootViewTest {

    /**
     * The newest fragment in the manager's list is taken to be the page on top.
     */
    static Fragment top(TabletRootView root) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = root.getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    static void swipe(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        // Down at fromX, then a move and an up at toX, all at y 300 with one timestamp; step[1]
        // picks the x.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}})
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, step[0], step[1] == 0 ? fromX : toX, 300, 0));
    }

    @Test
    public void theMenuOpensPagesInTheDetailColumn() {
        Context context = RuntimeEnvironment.getApplication();
        // launch builds the activity that Loader started for the event.
        TabletRootView root = TestServer.launch(TestServer.loadEvent(context, "MEMBERS", ""));
        TabletMenuFragment menu = (TabletMenuFragment) root.getSupportFragmentManager().findFragmentByTag("MenuFragment");
        // The detail column view is the first child of the details container.
        StackColumnView detail = (StackColumnView) ((ViewGroup) root.findViewById(R.id.def_tablet_details)).getChildAt(0);

        TestServer.click(menu.getView(), "Speakers");
        ContentHost speakers = (ContentHost) top(root);
        assertTrue(speakers instanceof CachedListScreen);
        View row = menu.getView().findViewWithTag(1);
        // The tapped row, tagged 1, is marked with a coloured background.
        assertEquals(0xffb3e5fc, ((ColorDrawable) row.getBackground()).getColor());

        // a page opened from the page goes in a column above it; Back closes it
        speakers.openModule(26, 1);
        // openModule pushes the template 26 page, so the detail view now holds two columns.
        assertEquals(26, ((ContentHost) top(root)).templateId);
        assertEquals(2, detail.getChildCount());
        // Back removes the top column and leaves Speakers on top.
        root.onBackPressed();
        assertEquals(speakers, top(root));
        assertEquals(1, detail.getChildCount());

        // a rightward swipe on the last column closes it and clears the menu's selection
        swipe(detail, 600, 1000);
        // Called only to idle the looper so the swipe's transaction runs.
        top(root);
        assertEquals(0, detail.getChildCount());
        // An alpha of 0 shows that the menu row's selection was cleared.
        assertEquals(0, ((ColorDrawable) row.getBackground()).getAlpha());

        // the schedule, told its column, opens its pages above it too
        TestServer.click(menu.getView(), "Program");
        ((ContentHost) top(root)).openModule(26, 1);
        // The Program page also adds a second column for the page it opens.
        assertEquals(2, detail.getChildCount());
    }

    @Test
    public void theSponsorBannerOpensItsSponsor() {
        TabletRootView root = TestServer.launch(TestServer.loadEvent(RuntimeEnvironment.getApplication(), "MEMBERS", ""));
        root.findViewById(R.id.tablet_menu_banner).performClick();
        ContentHost sponsor = (ContentHost) top(root);
        // Both ids are joined into one string, so a single assertion checks template 6 and module
        // 1.
        assertEquals("6 1", sponsor.templateId + " " + sponsor.moduleId);
        // The opened page shows the sponsor's name and description.
        assertTrue(TestServer.texts(sponsor.getView()).containsAll(List.of("Northbank Credit Union", "Banking for members since 1962.")));
    }
}
