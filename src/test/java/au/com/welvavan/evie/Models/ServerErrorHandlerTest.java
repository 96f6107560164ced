package au.com.welvavan.evie.Models;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import au.com.welvavan.evie.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The content update's error codes that LoaderTest does not take from Loader: 403, 406, 418
 * and 500 are there.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorHandlerTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void contentUpdateErrorsLeadToTheirRecovery() {
        // 405 forgets the project but keeps the event's saved profile
        assertEquals("startProjectFlow", update(405));
        assertEquals("", AppUtils.getProjectId(context));
        UserProfile saved = new UserProfile();
        saved.load(context, TestServer.RIVER);
        assertEquals("Riverside Health Forum", saved.appName);
        // 301 asks for the project again, unknown codes fetch the config; both retry up to the limit
        int accessCalls = TestServer.server().received("/api/access").size();
        assertEquals("showLargeMessage:Error:Unable to load the selected event", update(301));
        assertEquals(accessCalls + 6, TestServer.server().received("/api/access").size());
        int configCalls = TestServer.server().received("/api/config").size();
        assertEquals("showLargeMessage:Error:Unable to load the selected event", update(999));
        assertEquals(configCalls + 6, TestServer.server().received("/api/config").size());
    }

    private String update(int code) {
        TestServer.setProjectError(TestServer.RIVER, "contentError", code, "");
        return Recorder.load(context, "RIVER");
    }
}
