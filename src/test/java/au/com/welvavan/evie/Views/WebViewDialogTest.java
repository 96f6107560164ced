/*
 * Exercises the account dialog and the web-form dialog through the test server's pages, where
 * TestServer.visit makes the dialog's WebView load a page. Each dialog is expected to close at the
 * page that ends its flow. The account test covers cancelling, a wrong and a right password with
 * the stored profile and public id, and a new email creating an account. The form test checks that
 * the onSaved hook runs exactly once after a form is posted.
 */
package au.com.welvavan.evie.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.UserProfile;
import au.com.welvavan.evie.Models.storage.ProfileStorage;
import au.com.welvavan.evie.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewDialogTest {

    @Test
    public void accountPagesEndSavedOrCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestServer.loadEvent(activity, "HARBOUR", "");
        ResourceStore store = ResourceStore.getInstance(activity);

        TestServer.openAccountDialog(activity);
        // The expected URL is the account base plus the query string built for this activity, and
        // it is compared with what the WebView loaded last.
        assertEquals(ApiUrls.accountUrl + ResourceStore.buildQueryString(activity),
                shadowOf(TestServer.visit("/web/account")).getLastLoadedUrl());
        TestServer.visit("/web/cancelled");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancelling closes the dialog without logging in.
        assertFalse(store.loggedIn);

        // a wrong password stays on the form; the right one ends at "saved" and the profile is kept
        assertEquals(null, TestServer.postForm("/web/account", "email=jo@example.com&password=tide"));
        TestServer.signIn(activity, "jo@example.com", "harbour");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        UserProfile profile = new UserProfile();
        // The profile is read back from storage by project id, which shows that signing in saved
        // it.
        profile.load(activity, store.projectId);
        assertEquals("0c0c0c0c-3333-4a5b-8c6d-7e8f9a0b1c2d", profile.profileId);
        assertEquals("Jo", profile.firstName);
        assertEquals("0c0c0c0c-0003-4a5b-8c6d-7e8f9a0b1c2d", store.getStringByKey("publicId"));
        assertTrue(ProfileStorage.load(activity, profile.profileId).has("profilePoints"));

        // a new email creates an account with the names given
        TestServer.openAccountDialog(activity);
        // The device id ties the new account to this device, and the page returned by the post is
        // visited to finish the flow.
        TestServer.visit(TestServer.postForm("/web/account", "deviceId=" + AppUtils.getOrCreateDeviceId(activity)
                + "&email=mia@example.com&password=pw&firstName=Mia&lastName=Rowe"));
        // The store is updated in the background, so the test waits for the first name instead of
        // reading it at once.
        TestServer.waitUntil(() -> "Mia".equals(ResourceStore.getInstance(activity).getStringByKey("firstName")));
        profile.load(activity, store.projectId);
        assertEquals("mia@example.com Rowe", profile.email + " " + profile.lastName);
    }

    @Test
    public void webFormCallsOnSavedOnlyWhenSaved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestServer.loadEvent(activity, "HARBOUR", "");
        // A one-element array lets the anonymous subclass count calls, since it can only capture
        // an effectively final local.
        final int[] saved = {0};
        // Only the constructor is called, yet the form page must load and the dialog must close,
        // so building the dialog is what opens it.
        new WebFormDialog(activity) {
            @Override
            protected void onSaved() {
                saved[0]++;
            }
        };
        assertEquals(ApiUrls.WEB_FORM_URL + ResourceStore.buildQueryString(activity),
                shadowOf(TestServer.visit("/web/form")).getLastLoadedUrl());
        TestServer.visit(TestServer.postForm("/web/form", "answer=yes"));
        assertEquals(1, saved[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
