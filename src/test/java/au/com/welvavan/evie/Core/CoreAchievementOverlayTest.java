/*
 * Drives the achievement flow end to end against the test server. A signed-in user opens the post
 * screen and posts a first comment. The overlay started as that screen closes is then checked for
 * its text, its star fade-in and its animation curves. Request counts on the achievements endpoint
 * are used to wait for each background check to arrive, and idling the main looper lets replies
 * and animations run.
 */
package au.com.welvavan.evie.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.evie.SharedUI.PostStatusActivity;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CoreAchievementOverlayTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void aFirstPostPopsUpItsAchievementOnceWithItsAnimation() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TestServer.loadEvent(host, "HARBOUR", "");
        TestServer.signIn(host, "ada@tidewater.example", "tide");
        // Baseline taken before the post screen opens, so later waits count only new checks.
        int checks = TestServer.server().received("/api/achievements").size();
        Intent intent = new Intent(host, PostStatusActivity.class).putExtra("sharedW", 320).putExtra("sharedH", 80);
        ActivityController<PostStatusActivity> post = Robolectric.buildActivity(PostStatusActivity.class, intent).setup();
        // Opening the post screen sends a check; nothing is earned yet, so no activity may be
        // started.
        TestServer.waitUntil(() -> TestServer.server().received("/api/achievements").size() > checks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(shadowOf(context).getNextStartedActivity());

        // the post earns achievement 1, announced as the screen closes
        ((EditText) post.get().findViewById(R.id.comment_text)).setText("Hello harbour");
        post.get().findViewById(R.id.comment_send).performClick();
        // Idles the looper in 100 ms slices inside the wait, so the reply to the send is handled
        // on the main thread until the screen finishes.
        TestServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return post.get().isFinishing();
        });
        post.pause();
        // peek leaves the intent queued for the getNextStartedActivity call below.
        TestServer.waitUntil(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent popUp = shadowOf(context).getNextStartedActivity();
        assertEquals(1, popUp.getIntExtra("moduleId", 0));

        // Gives any media source empty media info, so media the overlay opens can be prepared
        // under Robolectric's media player shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        CoreAchievementOverlay overlay = Robolectric.buildActivity(CoreAchievementOverlay.class, popUp).setup().get();
        assertEquals("Achievement Unlocked!", ((TextView) overlay.findViewById(R.id.achievement_title)).getText().toString());
        assertEquals("You posted your first comment.", ((TextView) overlay.findViewById(R.id.achievement_message)).getText().toString());
        assertEquals(0f, overlay.starsView.getAlpha(), 0f);
        // After 1.3 seconds the star fade-in has run its course.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(1f, overlay.starsView.getAlpha(), 0f);
        assertTrue(shadowOf(overlay.starsView).getAnimations().get(0).getInterpolator() instanceof DecelerateInterpolator);
        assertTrue(shadowOf(overlay.iconBackgroundView).getAnimations().get(0).getInterpolator() instanceof OvershootInterpolator);

        // the overlay's own tracker finds nothing new
        TestServer.waitUntil(() -> TestServer.server().received("/api/achievements").size() == checks + 3);
        // By now three checks past the baseline have arrived; idling handles the last reply before
        // the test asserts that no second pop-up follows.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(context).getNextStartedActivity());
        overlay.findViewById(R.id.achievement_overlay).performClick();
        assertTrue(overlay.isFinishing());
    }
}
