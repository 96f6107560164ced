package au.com.welvavan.evie.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;

import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerErrorHandlerTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void contentUpdateErrorsLeadToTheirRecovery() {
        // 403 and 410 forget the project: back to project selection
        assertEquals("startProjectFlow", update(403, "").last());
        assertEquals("", AppUtils.getProjectId(context));
        assertEquals(0, AppUtils.getIntPreference(context, "KEY_BUILD_TYPE"));
        // 405 does the same but keeps the event's saved profile
        assertEquals("startProjectFlow", update(405, "").last());
        UserProfile saved = new UserProfile();
        saved.load(context, TestServer.RIVER);
        assertEquals("Riverside Health Forum", saved.appName);
        // 406 with a project id moves to that project
        assertEquals("onNeedsSetup", update(406, TestServer.HARBOUR).last());
        assertEquals(TestServer.HARBOUR, AppUtils.getProjectId(context));
        // 301 asks for the project again, unknown codes fetch the config; both retry up to the limit
        int accessCalls = TestServer.server().received("/api/access").size();
        assertEquals("showLargeMessage:Error:Unable to load the selected event", update(301, "").last());
        assertEquals(accessCalls + 6, TestServer.server().received("/api/access").size());
        int configCalls = TestServer.server().received("/api/config").size();
        assertEquals("showLargeMessage:Error:Unable to load the selected event", update(999, "").last());
        assertEquals(configCalls + 6, TestServer.server().received("/api/config").size());
        assertTrue(update(500, "").last().startsWith("showLargeMessage:Network Error"));
    }

    @Test
    public void updateRequiredOpensTheStore() {
        TestServer.setProjectError(TestServer.RIVER, "contentError", 418, "au.com.example.newer");
        TestServer.Recorder loader = new TestServer.Recorder(context, "");
        new ProjectLoader(loader, context).contactServer("RIVER", 0);
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alert_ok).performClick();

        assertEquals("market://details?id=au.com.example.newer", shadowOf(context).getNextStartedActivity().getDataString());
        assertEquals("showLargeMessage:Update Required:Please visit the Google Play Store to update your Application", loader.last());
    }

    private TestServer.Recorder update(int code, String message) {
        TestServer.setProjectError(TestServer.RIVER, "contentError", code, message);
        return TestServer.loadEvent(context, "RIVER", "FR");
    }
}
