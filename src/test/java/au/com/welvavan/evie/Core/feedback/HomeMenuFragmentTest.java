/*
 * Robolectric tests drive the home menu fragment against TestServer's stub backend. Each test
 * starts the sample event with open(), clicks buttons by caption and checks which fragment ends up
 * in R.id.fragment_holder. The first test walks the signed-out menu, a web-form sign-in, the
 * profile editor, the notes dialog and sign-out. Both sign-in and sign-out finish the host
 * activity, so the test waits for that and then calls open() again for a fresh menu. buttons()
 * gathers the generic button captions, so a whole menu, signed in or signed out, is compared in
 * one assertion.
 */
package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuFragmentTest {

    @Test
    public void signInThroughTheAccountMenuAndOut() throws Exception {
        HomeMenuFragment signedOut = open();
        assertEquals(Arrays.asList("My attendance", "Email my notes", "Sign in"), buttons(signedOut.getView()));
        TestServer.click(signedOut.getView(), "My attendance");
        assertTrue(signedOut.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof AttendanceListScreen);
        // Back pops the attendance list; idling the main looper runs the queued fragment
        // transaction so the menu view is live again before the next click.
        signedOut.getActivity().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // the account pages save the profile and the host goes back to its menu
        TestServer.click(signedOut.getView(), "Sign in");
        // The form is posted with the device id AppUtils returns for this activity, so the sign-in
        // is made for the same device the app itself reports.
        String device = "deviceId=" + AppUtils.getOrCreateDeviceId(signedOut.getActivity());
        TestServer.visit(TestServer.postForm("/web/account", device + "&email=jo@example.com&password=harbour"));
        // Completing sign-in finishes the host; waiting until getActivity() is null confirms that
        // before a new host is started.
        TestServer.waitUntil(() -> signedOut.getActivity() == null);
        HomeMenuFragment menu = open();
        assertEquals(Arrays.asList("My attendance", "My profile", "Email my notes", "Feature flags", "Header picture", "Sign out"), buttons(menu.getView()));
        assertTrue(TestServer.texts(menu.getView()).contains("Jo Citizen"));

        // my own profile is edited on the account pages
        TestServer.click(menu.getView(), "My profile");
        ProfilePage mine = (ProfilePage) menu.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // Edit acts on the loaded profile, so the click waits until profileData has arrived.
        TestServer.waitUntil(() -> mine.profileData != null);
        TestServer.click(mine.getView(), "Edit");
        WebView account = ShadowDialog.getLatestDialog().findViewById(R.id.webview_popup_webview);
        // The popup web view must load the account page for the signed-in profile id, the same id
        // the logout request is checked for below.
        assertTrue(shadowOf(account).getLastLoadedUrl().endsWith("profileId=0c0c0c0c-3333-4a5b-8c6d-7e8f9a0b1c2d"));
        ShadowDialog.getLatestDialog().dismiss();
        menu.getActivity().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.click(menu.getView(), "Email my notes");
        // The notes dialog opens with its address field already filled with the signed-in email.
        assertEquals("jo@example.com", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.login_code)).getText().toString());

        // signing out tells the server and forgets the session
        TestServer.click(menu.getView(), "Sign out");
        TestServer.waitUntil(() -> menu.getActivity() == null);
        assertEquals("0c0c0c0c-3333-4a5b-8c6d-7e8f9a0b1c2d", TestServer.lastReceived("/api/logout").getString("profileId"));
        // A default JSON post to the profile URL now gets response 404, showing the server no
        // longer knows the session either.
        assertEquals(404, AppUtils.postJsonObject(ResourceStore.createDefaultJson(RuntimeEnvironment.getApplication()), ApiUrls.accountProfileUrl).getInt("response"));
        // A fresh menu is back to the three signed-out buttons.
        assertEquals(Arrays.asList("My attendance", "Email my notes", "Sign in"), buttons(open().getView()));
    }

    @Test
    public void anAttendanceEntryOfAnotherTemplateOpensTheAttendanceList() throws Exception {
        // the speakers track attendance too: their entry is named after the speakers' module
        TestServer.server().data.getJSONObject("projects").getJSONObject(TestServer.HARBOUR).getJSONObject("content")
                .getJSONArray("res_string").put(new JSONArray().put(1).put(1).put(21).put("22,26"));
        HomeMenuFragment menu = open();
        TestServer.click(menu.getView(), "Speakers");
        assertTrue(menu.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof AttendanceListScreen);
    }

    /**
     * Starts the sample event on a new host and opens the screen for arguments 71 and 1;
     * TestServer.open is generic, so the result comes back already typed as the fragment.
     */
    static HomeMenuFragment open() {
        return TestServer.open(TestServer.startEvent(RuntimeEnvironment.getApplication()), 71, 1);
    }

    /**
     * The captions of the page's buttons, in order.
     */
    static List<String> buttons(View view) {
        // Depth-first walk: a view with id generic_button_text adds its own text, then each child
        // of a ViewGroup adds its captions, so the list follows layout order.
        List<String> captions = new ArrayList<>();
        if (view.getId() == R.id.generic_button_text) {
            captions.add(((TextView) view).getText().toString());
        }
        // For a view that is not a ViewGroup the loop condition fails at once, so a leaf returns
        // only its own caption, or nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            captions.addAll(buttons(((ViewGroup) view).getChildAt(i)));
        }
        return captions;
    }
}
