/*
 * Robolectric tests for the notification list reached from the sample event. open() starts the
 * event, opens the list and waits until either an adapter or the no-data image appears, because
 * the notifications arrive asynchronously. row() builds a row view straight from the adapter. The
 * first test checks that a row's tracking marker stays visible until the notification is opened,
 * that opening one reports the read to the server, and that the text notification's OK button
 * leads to the news list. The second test empties the stub server's notifications and restores
 * them in finally, so later tests see the shared data unchanged.
 */
package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationListFragmentTest {
    private final Application context = RuntimeEnvironment.getApplication();

    static NotificationListFragment open(Application context) {
        NotificationListFragment list = TestServer.open(TestServer.startEvent(context), 45, 1);
        // Either condition ends the wait: an empty list never gets an adapter and shows the
        // no-data image instead.
        TestServer.waitUntil(() -> list.listView.getAdapter() != null || list.getView().findViewById(R.id.no_data_image) != null);
        return list;
    }

    static View row(NotificationListFragment list, int position) {
        return list.listView.getAdapter().getView(position, null, list.listView);
    }

    @Test
    public void notificationsStayNewUntilOpenedAndFollowTheirLink() {
        NotificationListFragment list = open(context);
        // Three adapter rows; the notifications checked are those at positions 1 and 2.
        assertEquals(3, list.listView.getAdapter().getCount());
        assertEquals("Doors open at 8:30", ((TextView) row(list, 1).findViewById(R.id.list_title)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.list_tracking).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.list_tracking).getVisibility());

        // the image notification: shown, reported read, no longer new
        List<JSONObject> reads = TestServer.server().received("/api/notifications/read");
        list.listView.performItemClick(row(list, 2), 2, 0);
        Dialog image = ShadowDialog.getLatestDialog();
        assertNotNull(image.findViewById(R.id.notification_image));
        // The image notification hides its OK button and is closed with cancel.
        assertEquals(View.GONE, image.findViewById(R.id.notification_ok).getVisibility());
        TestServer.waitUntil(() -> TestServer.server().received("/api/notifications/read").size() > reads.size());
        assertEquals(2, TestServer.server().received("/api/notifications/read").get(reads.size()).optInt("notificationId"));
        image.findViewById(R.id.notification_cancel).performClick();

        // Reopening rebuilds the rows from stored state: row 2 is no longer marked new, while row
        // 1 still is.
        list = open(context);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.list_tracking).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.list_tracking).getVisibility());

        // the text notification links to the news
        list.listView.performItemClick(row(list, 1), 1, 0);
        Dialog text = ShadowDialog.getLatestDialog();
        assertEquals("Registration opens in the foyer at 8:30. Read the latest news.",
                ((TextView) text.findViewById(R.id.notification_body)).getText().toString());
        text.findViewById(R.id.notification_ok).performClick();
        // OK follows the notification's link; idling runs the fragment transaction so the holder
        // shows the news list.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment news = list.getFragmentManager().findFragmentById(R.id.fragment_holder);
        assertTrue(news instanceof FilterableListFragment);
        // its articles arrive in this test, not the next
        TestServer.waitUntil(() -> ((FilterableListFragment) news).listView.getAdapter() != null);
    }

    @Test
    public void anEmptyListSaysSo() throws Exception {
        JSONObject project = TestServer.server().data.getJSONObject("projects").getJSONObject(TestServer.HARBOUR);
        JSONArray notifications = project.getJSONArray("notifications");
        // The original array is kept so the finally block can restore the shared stub data even if
        // an assertion fails.
        project.put("notifications", new JSONArray());
        try {
            NotificationListFragment list = open(context);
            // An empty list gets no adapter; the message text is the second child of the no-data
            // image's parent.
            assertNull(list.listView.getAdapter());
            ViewGroup message = (ViewGroup) list.getView().findViewById(R.id.no_data_image).getParent();
            assertEquals("No Notifications Available", ((TextView) message.getChildAt(1)).getText().toString());
        } finally {
            project.put("notifications", notifications);
        }
    }
}
