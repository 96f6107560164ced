package au.com.welvavan.evie.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
    public void layoutsComeFromTheEventContent() {
        TestServer.loadEvent(context, "HARBOUR", "");

        ActionGroup speaker = LookupManager.getActionGroup(context, 26);
        assertEquals(3, speaker.rows.size());
        ActionMatcher body = speaker.rows.get(1).get(0);
        assertEquals("100 100 2 0", body.type + " " + body.subtype + " " + body.textId + " " + body.templateId);
        assertEquals(105, speaker.rows.get(2).get(0).type);
        ActionGroup form = LookupManager.getActionGroup(context, 201);
        assertEquals(202, form.childTemplateId);
        assertTrue(form.rows.isEmpty());
        assertNull(LookupManager.getActionGroup(context, 22));

        // the labels template is never a screen
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertFalse(LookupManager.open(() -> activity, 7, 1));
    }
}
