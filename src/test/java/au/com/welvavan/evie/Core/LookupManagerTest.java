/*
 * Checks that LookupManager.open returns false for a template with no screen, after loading an
 * event from the test server.
 */
package au.com.welvavan.evie.Core;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import au.com.welvavan.evie.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LookupManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aTemplateWithoutAScreenDoesNotOpen() {
        TestServer.loadEvent(context, "HARBOUR", "");
        // the labels template is never a screen
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The activity is created but never set up, and is only handed over through the supplier.
        assertFalse(LookupManager.open(() -> activity, 7, 1));
    }
}
