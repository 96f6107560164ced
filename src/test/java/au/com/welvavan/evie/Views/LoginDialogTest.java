/*
 * Checks two email flows of the login dialog against the test server. One dialog, built with 6,
 * sends its pending data to /api/copy-profile and shows "Export Sent". Another, built with 2, is
 * switched by its forgotten-password view and sends to /api/email-resources, then shows "Check
 * your email". Each step counts the requests already received on a path, acts, and then waits for
 * the count to grow, because sending happens in the background.
 */
package au.com.welvavan.evie.Views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    @Test
    public void copyDataAndForgottenPasswordByEmail() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestServer.loadEvent(activity, "HARBOUR", "");
        StandInServer server = TestServer.server();

        // a malformed address is refused before anything is sent
        LoginDialog copy = new LoginDialog(activity, 6);
        // The pending data is set before show(), and its "notes" field comes back in the sent
        // request beside the email.
        copy.pendingData = new JSONObject().put("notes", "Keynote: bring questions");
        copy.show();
        // The server is shared, so the check is against this baseline and not against zero.
        int copies = server.received("/api/copy-profile").size();
        enter(copy, "jo@example");
        // An unchanged count after an address with no top-level domain shows that it was refused
        // before any request.
        assertEquals(copies, server.received("/api/copy-profile").size());
        enter(copy, "jo@example.com");
        TestServer.waitUntil(() -> server.received("/api/copy-profile").size() > copies);
        JSONObject sent = TestServer.lastReceived("/api/copy-profile");
        assertEquals("jo@example.com Keynote: bring questions", sent.getString("email") + " " + sent.getString("notes"));
        TestServer.waitUntil(() -> "Export Sent".equals(text(copy, R.id.login_header)));

        LoginDialog forgot = new LoginDialog(activity, 2);
        forgot.show();
        // onClick is called directly with the forgotten-password view, so that the OK button then
        // posts to email-resources.
        forgot.onClick(forgot.findViewById(R.id.login_forgot_password));
        int emails = server.received("/api/email-resources").size();
        enter(forgot, "jo@example.com");
        TestServer.waitUntil(() -> server.received("/api/email-resources").size() > emails);
        assertEquals("jo@example.com", TestServer.lastReceived("/api/email-resources").getString("email"));
        TestServer.waitUntil(() -> "Check your email".equals(text(forgot, R.id.login_subheader)));
    }

    /**
     * Both modes read the email from the login_code field.
     */
    static void enter(LoginDialog dialog, String email) {
        ((EditText) dialog.findViewById(R.id.login_code)).setText(email);
        dialog.findViewById(R.id.login_ok).performClick();
    }

    static String text(LoginDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
