/*
 * Opens PhoneMain with the intent that TestServer.loadEvent returns for an event, and checks the
 * screen that results. The tests cover which menu fragment the event's content picks, that
 * recreating the activity leaves a single menu, that rows and openModule stack pages which back
 * presses remove one at a time, and that the home menu fills in weather text. Each open idles the
 * main looper, so work posted during launch has run before views and fragments are looked up. One
 * test changes the server's data in place before opening again, so that the next load gets
 * different content.
 */
package au.com.welvavan.evie.PhoneUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.ContentHost;
import au.com.welvavan.evie.Core.feedback.CachedListScreen;
import au.com.welvavan.evie.SharedUI.MenuFragment;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.evie.Views.TileGridView;
import au.com.welvavan.gkofy17.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The phone's main screen as Loader opens it, with the event's content from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneMainTest {
    /**
     * The application context is passed to loadEvent, which produces the intent each test
     * launches.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Idling for 100 ms also runs main-looper tasks posted with short delays during launch, so the
     * menu fragment is attached before menu() looks it up.
     */
    static PhoneMain open(Context context, String code) {
        PhoneMain main = TestServer.launch(TestServer.loadEvent(context, code, ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    /**
     * All three menu classes are found under the same tag. The result is null if no menu fragment
     * has been added.
     */
    static Fragment menu(PhoneMain main) {
        return main.getSupportFragmentManager().findFragmentByTag("MenuFragment");
    }

    @Test
    public void theMenuStyleChoosesTheMenu() throws Exception {
        PhoneMain harbour = open(context, "HARBOUR");
        assertTrue(menu(harbour) instanceof HomeMenuFragment);
        // The scroll content holds at least six texts, and only the first six are compared.
        assertEquals("[Schedule, Speakers, Rooms, Live Q&A, Achievements, Around the Summit]",
                TestServer.texts(harbour.findViewById(R.id.bcec_menu_scroll_content)).subList(0, 6).toString());

        PhoneMain river = open(context, "RIVER");
        assertTrue(menu(river) instanceof MenuFragment);
        assertEquals("[Program]", TestServer.texts(river.findViewById(R.id.pm_scroll_holder)).toString());

        // without a menu style (RIVER's first string, 1/1/6) the menu is paged
        TestServer.server().data.getJSONObject("projects").getJSONObject(TestServer.RIVER).getJSONObject("content").getJSONArray("res_string").remove(0);
        // The load after the edit fetches the changed content, so the menu style is missing this
        // time.
        PhoneMain paged = open(context, "RIVER");
        assertTrue(menu(paged) instanceof PagedMenuFragment);
        ViewPager pager = (ViewPager) paged.findViewById(R.id.pm_pager);
        // one tile: the event's one module
        assertEquals(1, ((TileGridView) pager.getChildAt(0)).getChildCount());
        // a tile squeezed to no height is laid out without drawing
        ((TileGridView) pager.getChildAt(0)).getChildAt(0).layout(0, 0, 100, 0);
    }

    @Test
    public void aRecreatedScreenKeepsOneMenu() {
        // setup() runs the activity through create, start and resume before recreate() tears it
        // down and builds it again.
        ActivityController<PhoneMain> main = Robolectric.buildActivity(PhoneMain.class, TestServer.loadEvent(context, "HARBOUR", "")).setup();
        main.recreate();
        // Idling runs the pending fragment transactions. Without it the holder could be counted
        // before the restored menu is attached.
        shadowOf(Looper.getMainLooper()).idle();
        // A single child shows that the restored menu fragment and a newly added one are not both
        // placed in the holder.
        assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.fragment_holder)).getChildCount());
    }

    @Test
    public void aRowOpensItsScreenAndBackClosesThePagesInTurn() {
        PhoneMain main = open(context, "HARBOUR");
        TestServer.click(main.findViewById(R.id.bcec_menu_scroll_content), "Speakers");
        ContentHost speakers = (ContentHost) TestServer.top(main);
        assertTrue(speakers instanceof CachedListScreen);
        // The Speakers row opens template 25, module 1 as page index 1.
        assertEquals("25 1 1", speakers.templateId + " " + speakers.moduleId + " " + speakers.pageIndex);

        speakers.openModule(26, 2);
        ContentHost speaker = (ContentHost) TestServer.top(main);
        // A page opened from page index 1 gets page index 2.
        assertEquals("26 2 2", speaker.templateId + " " + speaker.moduleId + " " + speaker.pageIndex);
        // Each back press removes only the top page, so the Speakers screen instance is on top
        // again.
        main.onBackPressed();
        assertSame(speakers, TestServer.top(main));
        main.onBackPressed();
        // A second back press leaves the menu fragment on top.
        assertSame(menu(main), TestServer.top(main));
    }

    @Test
    public void theHomeMenuShowsTheWeatherAtTheEvent() {
        PhoneMain main = open(context, "HARBOUR");
        TextView weather = (TextView) main.findViewById(R.id.bcec_menu_weather_text);
        // The weather text arrives asynchronously, so the test waits for it to be filled.
        TestServer.waitUntil(() -> weather.getText().length() > 0);
        // 295.65 K from the stand-in's weather
        assertEquals("22°c   |   72°f", weather.getText().toString());
    }
}
