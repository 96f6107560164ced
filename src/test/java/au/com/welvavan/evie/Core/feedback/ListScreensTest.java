/*
 * One Robolectric test covers the list screens reached from the sample event. The cached speaker
 * list's search box narrows the adapter as its text changes, and clicking a row pushes a
 * ModuleScreen. A thumbnail content list then opens the module of the row that was tapped. In the
 * speaker list every count includes the leading spacer row, so a count of 1 means nothing matched.
 */
package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Browsing and searching a list of items (job C3), from the sample event's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void speakerListIsSearchedAndOpensTheSpeaker() {
        PhoneMain host = TestServer.startEvent(context);
        // Opened with arguments 25 and 1 and cast, since the test reads the screen's listView
        // field directly.
        CachedListScreen speakers = (CachedListScreen) TestServer.open(host, 25, 1);
        ListView list = speakers.listView;
        // the first row is the list's spacer
        assertEquals(3, list.getAdapter().getCount());

        // title or subtitle, any case
        EditText search = speakers.getView().findViewById(R.id.filter_search_text);
        // Setting the text filters at once, without idling the looper; the search ignores case, so
        // upper case still matches.
        search.setText("QUAYSIDE");
        // Spacer plus one match, so the match sits at position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sam Lee", TestServer.texts(list.getAdapter().getView(1, null, list)).get(0));
        search.setText("nobody");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("ada");
        // With "ada" typed, position 1 is the first match after the spacer, and the click pushes
        // that speaker's ModuleScreen onto the host.
        list.performItemClick(null, 1, 0);

        ModuleScreen speaker = (ModuleScreen) TestServer.top(host);
        assertTrue(TestServer.texts(speaker.getView()).contains("Chief Scientist, Tidewater Labs"));

        // a list of thumbnail rows: the rooms
        ContentListScreen rooms = (ContentListScreen) TestServer.open(host, 96, 1);
        // Rows are built straight from the adapter at position 2, without the list being laid out.
        assertEquals("Room 2", TestServer.texts(rooms.listView.getAdapter().getView(2, null, rooms.listView)).get(0));
        rooms.listView.performItemClick(null, 1, 0);
        // Clicking position 1 pushes a ModuleScreen for module 1.
        assertEquals(1, ((ModuleScreen) TestServer.top(host)).getModuleId());
    }
}
