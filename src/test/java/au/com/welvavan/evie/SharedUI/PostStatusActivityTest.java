/*
 * Checks PostStatusActivity from the feed on the signed-in user's own profile. The test taps the
 * profile's post box and builds the editor from the intent the host started. It then sends once
 * with text and once with a photo picked on the device, and reads what the server received. open
 * and closed are static and package-visible; closed must follow a send, because it advances the
 * clock until the screen finishes.
 */
package au.com.welvavan.evie.SharedUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PostStatusActivityTest {

    @Test
    public void postAStatusWithAndWithoutAPhoto() throws Exception {
        // Kept so the uploaded image can be found in the server's uploads folder.
        StandInServer server = TestServer.server();
        PhoneMain host = TestServer.startEvent(RuntimeEnvironment.getApplication());
        // The account menu's "My profile" row is used, so the user signs in first.
        TestServer.signIn(host, "jo@example.com", "harbour");
        // the post box of the feed on my own profile, from the account menu
        TestServer.click(TestServer.open(host, 71, 1).getView(), "My profile");
        // The profile page loads its feed after the click; the wait ends when the post box exists.
        TestServer.waitUntil(() -> TestServer.top(host).getView().findViewById(R.id.comment_text) != null);
        View box = TestServer.top(host).getView().findViewById(R.id.comment_text);

        PostStatusActivity activity = open(host, box);
        ((EditText) activity.findViewById(R.id.comment_text)).setText("On my way");
        activity.findViewById(R.id.comment_send).performClick();
        closed(activity);
        JSONObject post = TestServer.lastReceived("/api/comments/post");
        assertEquals("On my way", post.getString("text"));
        // A post from the user's own profile carries no reference; the sum of both fields is
        // checked against 0.
        assertEquals(0, post.getInt("refTemplateId") + post.getInt("refModuleId"));

        // without the camera, a photo from the device; sent with no text
        activity = open(host, box);
        // The photo button asks for the camera; pickFromDevice refuses that and returns a 60 x 30
        // PNG from the device.
        activity.findViewById(R.id.comment_pic).performClick();
        TestServer.pickFromDevice(activity);
        // Gives the picked photo 600 ms of clock time to be taken in before Send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.comment_send).performClick();
        closed(activity);
        JSONObject upload = TestServer.lastReceived("/api/comments/post-image");
        // The image upload carries its fields as strings, unlike the int fields of the text post.
        assertEquals("0", upload.getString("refModuleId"));
        // The upload names a file that the server saved in its uploads folder.
        assertTrue(new File(server.uploads, upload.getString("image")).isFile());
    }

    /**
     * Lets the post go and the screen's clock run until the screen closes.
     */
    static void closed(Activity activity) {
        TestServer.waitUntil(() -> {
            // Each check advances the clock by 100 ms, so delayed closing steps can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        });
    }

    /**
     * Taps the post box; the editor opens over it, as wide as the box.
     */
    static PostStatusActivity open(PhoneMain host, View box) {
        // The box is tapped with a down and then an up touch at (20, 20), not with performClick.
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
            box.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20, 20, 0));
        Intent intent = shadowOf(host).getNextStartedActivity();
        PostStatusActivity activity = Robolectric.buildActivity(PostStatusActivity.class, intent).setup().get();
        // Lets the editor's posted layout work run before its width is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The editor's text field sits in a container exactly as wide as the post box.
        assertEquals(box.getWidth(), ((View) activity.findViewById(R.id.comment_text).getParent()).getLayoutParams().width);
        return activity;
    }
}
