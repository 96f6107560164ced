package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import au.com.welvavan.evie.SharedUI.InteractiveSessions.InteractiveSessionStandaloneActivity;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The kiosk: the event's interactive sessions on a screen of their own, as Loader opens it for an
 * event that has nothing else.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StandaloneSessionScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void kioskListsTheSessionsAndLeavesTheEvent() throws Exception {
        // an event with only its interactive sessions (flag 64 without 2) opens on the kiosk
        JSONObject harbour = TestServer.server().data.getJSONObject("projects").getJSONObject(TestServer.HARBOUR);
        int flags = harbour.getInt("featureFlags");
        harbour.put("featureFlags", 64);
        Intent started;
        try {
            started = TestServer.loadEvent(context, "HARBOUR", "");
        } finally {
            harbour.put("featureFlags", flags);
        }
        assertEquals(InteractiveSessionStandaloneActivity.class.getName(), started.getComponent().getClassName());
        InteractiveSessionStandaloneActivity kiosk = TestServer.launch(started);
        View root = kiosk.getWindow().getDecorView();
        TestServer.waitUntil(() -> TestServer.texts(root).contains("Keynote Q&A"));
        assertTrue(TestServer.texts(root).containsAll(List.of("Harbour Tech Summit", "Opening soon")));

        // on a phone's screen, a tap at the left end of the session's row opens it, not Log out above
        int[] row = new int[2];
        TestServer.find(root, "Keynote Q&A").getLocationInWindow(row);
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20, row[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(kiosk).getNextStartedActivity().getIntExtra("moduleId", 0));

        // the profile settings are the event's account menu
        kiosk.findViewById(R.id.sh_profile_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> screens = kiosk.getSupportFragmentManager().getFragments();
        assertTrue(screens.get(screens.size() - 1) instanceof HomeMenuFragment);
        kiosk.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // leaving the event asks first, then goes back to the launcher, which shows the chooser
        kiosk.findViewById(R.id.sh_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.alert_ok).performClick();
        Intent launcher = shadowOf(kiosk).getNextStartedActivity();
        assertEquals("au.com.welvavan.evie.Loader", launcher.getComponent().getClassName());
        assertTrue(kiosk.isFinishing());
        assertTrue(TestServer.startLoader(launcher).findViewById(R.id.def_portal_ui) != null);
    }
}
