/*
 * Opens WayfindingActivity from Room 2's page before each test, then checks how it shows steps and
 * how it reroutes from a scanned QR code. The ActivityController is kept, so a test can recreate
 * the activity and see which state survives. The step label reads "STEP\n<n> of <total>", each
 * step's instruction appears as a toast, and the tests read the activity's scanner and steps
 * fields directly.
 */
package au.com.welvavan.evie.SharedUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import com.google.zxing.Result;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WayfindingActivityTest {

    /**
     * Kept so a test can call recreate and then read the new activity through get.
     */
    private ActivityController<WayfindingActivity> controller;
    private WayfindingActivity activity;
    private TextView stepText;

    /**
     * The way to Room 2, from the room's page.
     */
    @Before
    public void openTheWayToRoom2() {
        PhoneMain host = TestServer.startEvent(RuntimeEnvironment.getApplication());
        // The row's tap makes the host start the wayfinding activity, whose intent is then built
        // below.
        TestServer.click(TestServer.open(host, 97, 2).getView(), "Directions to Room 2");
        controller = Robolectric.buildActivity(WayfindingActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        activity = controller.get();
        stepText = (TextView) activity.findViewById(R.id.wayfinding_step);
    }

    @Test
    public void theWayIsShownStepByStep() {
        // The route opens at its first step, and that step's instruction is toasted.
        assertEquals("STEP\n1 of 2", stepText.getText().toString());
        assertEquals("Ground Floor: walk to Lift, then go up to Level 1", ShadowToast.getTextOfLatestToast());
        assertNotNull(((ImageView) activity.findViewById(R.id.wayfinding_image)).getDrawable());
        // After 300 ms a second toast suggests scanning a sign.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Scan the code on a wayfinding sign to route from where you are", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.wayfinding_next).performClick();
        // Two taps on Next from step 1 still end at 2 of 2, so Next stops at the last step.
        activity.findViewById(R.id.wayfinding_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("STEP\n2 of 2", stepText.getText().toString());
        assertEquals("Level 1: walk to Room 2", ShadowToast.getTextOfLatestToast());
        // Previous goes back one step at once, with no clock advance needed.
        activity.findViewById(R.id.wayfinding_previous).performClick();
        assertEquals("STEP\n1 of 2", stepText.getText().toString());
    }

    /**
     * Native graphics mode makes getPixel return what was actually drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedSignReroutesFromItAndOtherCodesAreRefused() {
        // Both the permission and the camera feature are granted, so the camera button opens the
        // scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Moving to step 2 first shows that a scan restarts the route at step 1.
        activity.findViewById(R.id.wayfinding_next).performClick();
        activity.findViewById(R.id.wayfinding_camera).performClick();
        WayfindingScannerDialog scanner = (WayfindingScannerDialog) activity.scanner;
        // closed and shown again, the scanner opens
        scanner.dismiss();
        scanner.show();
        assertTrue(scanner.isShowing());
        // The code is passed directly to the scanner's result handler; handling it closes the
        // scanner and clears the activity's field.
        scanner.handleResult(new Result("sm~1~LIFTG", null, null, null));

        assertFalse(scanner.isShowing());
        assertNull(activity.scanner);
        assertEquals("STEP\n1 of 2", stepText.getText().toString());
        // The new route's first point is the lift, where the scanned sign is.
        assertEquals("Lift", activity.steps.get(0).points.get(0).name);
        // the first step, at the lift alone, is drawn: its start dot where the user stands (200, 150)
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.wayfinding_image)).getDrawable()).getBitmap();
        // The pixel at the start dot has the start colour, so the step is drawn from where the
        // user stands.
        assertEquals(0xFF39B54A, shown.getPixel(200, 150));

        // Each of these codes is refused with the same toast and leaves the route unchanged; the
        // code is the assertion message, so a failure names it.
        for (String code : new String[] {"sm~2~FOY", "qr~1~FOY", "sm~1~NOPE", "sm~1~", "sm~FOY"}) {
            ShadowToast.reset();
            activity.handleScanResult(code);
            assertEquals(code, "Unsupported QR code", ShadowToast.getTextOfLatestToast());
            assertEquals("Lift", activity.steps.get(0).points.get(0).name);
        }
        // turned, the screen keeps the route from the scanned sign
        controller.recreate();
        assertEquals("Lift", controller.get().steps.get(0).points.get(0).name);
    }
}
