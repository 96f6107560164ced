package au.com.welvavan.evie.SharedUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PostStatusActivityTest {

    @Test
    public void postAStatusWithAndWithoutAPhoto() throws Exception {
        StandInServer server = TestServer.server();
        PostStatusActivity activity = open();
        ((EditText) activity.findViewById(R.id.comment_text)).setText("On my way");
        activity.findViewById(R.id.comment_send).performClick();
        closed(activity);
        JSONObject post = TestServer.lastReceived("/api/comments/post");
        assertEquals("On my way", post.getString("text"));
        assertEquals(0, post.getInt("refTemplateId") + post.getInt("refModuleId"));

        // without the camera, a photo from the device; sent with no text
        activity = open();
        activity.findViewById(R.id.comment_pic).performClick();
        TestServer.pickFromDevice(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.comment_send).performClick();
        closed(activity);
        JSONObject upload = TestServer.lastReceived("/api/comments/post-image");
        assertEquals("0", upload.getString("refModuleId"));
        assertTrue(new File(server.uploads, upload.getString("image")).isFile());
    }

    /**
     * Lets the post go and the screen's clock run until the screen closes.
     */
    static void closed(Activity activity) {
        TestServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        });
    }

    static PostStatusActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TestServer.loadEvent(host, "HARBOUR", "");
        TestServer.signIn(host, "jo@example.com", "harbour");
        Intent intent = new Intent(host, PostStatusActivity.class).putExtra("sharedX", 0).putExtra("sharedY", 300)
                .putExtra("sharedW", 320).putExtra("sharedH", 80).putExtra("touchX", 20).putExtra("touchY", 20);
        PostStatusActivity activity = Robolectric.buildActivity(PostStatusActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }
}
