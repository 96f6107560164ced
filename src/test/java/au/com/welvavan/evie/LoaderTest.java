/*
 * Exercises the launcher activity Loader under Robolectric against the data TestServer serves. It
 * covers the portal in its design variants, access codes both typed and scanned, the all-events
 * list, the entry gate, server error codes, the main menu's settings bar that returns to Loader,
 * and push extras. useDesign swaps the build's design in the server data and keeps the first
 * design it saw in savedDesign, so restoreDesign can put it back after each test. awaitOutcome,
 * message, startedName, tags and tile read a Loader's state. Tests start a fresh Loader for each
 * scenario instead of resetting one.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.TestServer.await;
import static au.com.welvavan.evie.TestServer.click;
import static au.com.welvavan.evie.TestServer.enterCode;
import static au.com.welvavan.evie.TestServer.startLoader;
import static au.com.welvavan.evie.TestServer.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.ContentHost;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ProjectLoader;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.UserProfile;
import au.com.welvavan.evie.Models.portal.ScreenAction;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.gkofy17.R;

import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher's jobs, run from Loader against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    /**
     * JUnit creates a new instance for every test, so this is null at each test's start and is set
     * only once useDesign runs.
     */
    private JSONObject savedDesign;

    @After
    public void restoreDesign() throws Exception {
        // Without this, a variant set by one test would stay in the shared server data for the
        // tests that follow.
        if (savedDesign != null) TestServer.server().data.getJSONObject("build").put("design", savedDesign);
    }

    /**
     * The design variant of data.json's "designs" over the build's own design.
     */
    void useDesign(String variant) throws Exception {
        JSONObject data = TestServer.server().data;
        // The design is captured only on the first call, so later calls in the same test build on
        // the build's own design and not on the previous variant.
        if (savedDesign == null) savedDesign = data.getJSONObject("build").getJSONObject("design");
        // The copy made through toString keeps the edits below from changing savedDesign.
        JSONObject design = new JSONObject(savedDesign.toString());
        JSONObject changes = data.getJSONObject("designs").getJSONObject(variant);
        // Only top-level keys are replaced: a variant key holding an object replaces that whole
        // object rather than merging into it.
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            design.put(key, changes.get(key));
        }
        data.getJSONObject("build").put("design", design);
    }

    /**
     * The activity Loader started in the end, or null when it stopped at a message or the portal.
     */
    static Intent awaitOutcome(Loader loader) {
        // A one-element array lets the lambda store the intent, because getNextStartedActivity
        // removes it from the queue as it returns it.
        Intent[] started = new Intent[1];
        // Polls until either an activity has been started or Loader has stopped navigating and
        // shows its large message view; in the second case the result stays null.
        await(() -> (started[0] = shadowOf(loader).getNextStartedActivity()) != null
                || !loader.navigating && loader.findViewById(R.id.def_large_message) != null);
        return started[0];
    }

    /**
     * Yields text in the form "title: message", such as "Invalid Code: Invalid event code. Please
     * try again".
     */
    static String message(Loader loader) {
        return ((TextView) loader.findViewById(R.id.portal_large_msg_title)).getText() + ": "
                + ((TextView) loader.findViewById(R.id.portal_large_msg_message)).getText();
    }

    static String startedName(Intent intent) {
        // The greedy pattern removes everything up to the last dot, so ".PhoneUI.PhoneMain"
        // becomes "PhoneMain".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /**
     * Collects non-null tags depth first in child order; the tag of group itself is not included,
     * only those of its descendants.
     */
    static ArrayList<Object> tags(ViewGroup group, ArrayList<Object> into) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getTag() != null) into.add(child.getTag());
            if (child instanceof ViewGroup) tags((ViewGroup) child, into);
        }
        return into;
    }

    @Test
    public void launchShowsThePortalThenTheEventInTheChosenLanguageAndTheNextLaunchResumesIt() {
        Loader loader = startLoader();
        assertNotNull(loader.findViewById(R.id.loader_button_qr));
        // The portal offers the QR button and lists the two events in the server data.
        assertEquals(2, loader.events.size());

        // enterCode chooses French here; the profile and the resource strings are then checked for
        // that language.
        assertEquals("PhoneMain", startedName(enterCode(loader, "HARBOUR", "FR")));
        assertEquals(TestServer.HARBOUR, AppUtils.getProjectId(loader));
        UserProfile profile = new UserProfile();
        profile.load(loader, TestServer.HARBOUR);
        assertEquals("FR", profile.language);
        // translations replace the base strings of the chosen language only
        assertEquals("Programme", ResourceStore.getInstance(loader).getString(20, 1, 1));
        assertEquals("Cloud Workshop", ResourceStore.getInstance(loader).getString(22, 2, 1));

        // The second launch finds the saved event, so it starts the main activity without showing
        // the portal.
        Loader again = startLoader();
        assertNull(again.findViewById(R.id.def_portal_ui));
        assertEquals("PhoneMain", startedName(awaitOutcome(again)));
    }

    @Test
    public void eachPortalTypeShowsItsView() throws Exception {
        useDesign("list");
        Loader loader = startLoader();
        ListView list = (ListView) loader.findViewById(R.id.portal_list_list);
        assertEquals(2, list.getAdapter().getCount());

        useDesign("custom");
        loader = startLoader();
        // In the custom design, tapping the portal view leads to the all-events list.
        click(loader, loader.findViewById(R.id.def_portal_ui));
        assertNotNull(loader.findViewById(R.id.def_all_apps));

        useDesign("tiles");
        loader = startLoader();
        ArrayList<Object> tiles = tags((ViewGroup) loader.findViewById(R.id.def_portal_ui), new ArrayList<>());
        // In the tiles design, each event's tile carries a tag, and the first two tags come in the
        // order HARBOUR then RIVER.
        assertEquals(TestServer.HARBOUR + " " + TestServer.RIVER, tiles.get(0) + " " + tiles.get(1));

        // a design without portalType is kept: the same tiles
        TestServer.server().data.getJSONObject("build").getJSONObject("design").remove("portalType");
        loader = startLoader();
        tiles = tags((ViewGroup) loader.findViewById(R.id.def_portal_ui), new ArrayList<>());
        assertEquals(TestServer.HARBOUR + " " + TestServer.RIVER, tiles.get(0) + " " + tiles.get(1));
    }

    /**
     * Returns the first tagged view under the portal whose ScreenAction has the given type. Every
     * tag is cast, so a tag of another kind fails with a ClassCastException. The AssertionError
     * makes a missing tile fail the test with its type named.
     */
    static View tile(Loader loader, int type) {
        for (Object tag : tags((ViewGroup) loader.findViewById(R.id.def_portal_ui), new ArrayList<>())) {
            if (((ScreenAction) tag).type == type) return loader.findViewById(R.id.def_portal_ui).findViewWithTag(tag);
        }
        throw new AssertionError("no tile of type " + type);
    }

    @Test
    public void portalScreensRunTheirActionsAndBack() throws Exception {
        useDesign("screens");
        Loader loader = startLoader();
        click(loader, tile(loader, 2));
        await(() -> loader.findViewById(R.id.def_portal_ui) != null);
        // A type 2 tile pushes the "more" screen onto screenStack above "main".
        assertEquals("[main, more]", loader.screenStack.toString());

        click(loader, tile(loader, 7));
        assertEquals("Coming Soon: Coming soon", message(loader));
        // Tapping the message closes it.
        click(loader, loader.findViewById(R.id.def_large_message));

        // useDesign again returns the same variant, because savedDesign still holds the build's
        // own design.
        useDesign("screens");
        Loader other = startLoader();
        click(other, tile(other, 2));
        await(() -> other.findViewById(R.id.def_portal_ui) != null);
        click(other, tile(other, 1));
        // On the "more" screen, a type 1 tile leads to the unavailable message.
        assertEquals("Coming Soon: This content is currently unavailable", message(other));

        Loader third = startLoader();
        click(third, tile(third, 2));
        await(() -> third.findViewById(R.id.def_portal_ui) != null);
        click(third, tile(third, 6));
        await(() -> third.findViewById(R.id.def_portal_ui) != null);
        // A type 6 tile on the "more" screen pops back to main.
        assertEquals("[main]", third.screenStack.toString());
        click(third, tile(third, 3));
        assertNotNull(third.findViewById(R.id.def_enter_code));
        third.onBackPressed();
        // Back from the code entry returns to the portal; the wait also needs navigating to be
        // false before the next tile is clicked.
        await(() -> !third.navigating && third.findViewById(R.id.def_portal_ui) != null);
        click(third, tile(third, 5));
        assertNotNull(third.findViewById(R.id.def_all_apps));
        third.onBackPressed();
        await(() -> !third.navigating && third.findViewById(R.id.def_portal_ui) != null);
        click(third, tile(third, 1));
        // On the main screen, a type 1 tile leads to language selection.
        await(() -> third.findViewById(R.id.def_language_select) != null);
    }

    @Test
    public void accessCodesAreCheckedBeforeAndByTheServer() {
        Loader loader = startLoader();
        enterCode(loader, "abc", "");
        assertEquals("Invalid Code: The access code entered was invalid", message(loader));
        // Tapping the message goes back to the portal, where the next code can be entered.
        click(loader, loader.findViewById(R.id.def_large_message));
        await(() -> loader.findViewById(R.id.def_portal_ui) != null);

        // enterCode returns null because no activity was started.
        assertNull(enterCode(loader, "NOPE", ""));
        assertEquals("Error: Invalid access code", message(loader));
        click(loader, loader.findViewById(R.id.def_large_message));
        await(() -> loader.findViewById(R.id.def_portal_ui) != null);

        // ALLEVENTS opens the all-events list instead of an event.
        typeCode(loader, "ALLEVENTS");
        await(() -> loader.findViewById(R.id.def_all_apps) != null);

        assertEquals("PhoneMain", startedName(enterCode(startLoader(), "RIVER", "")));
    }

    @Test
    public void aScannedCodeOpensTheEventWhenItHasAKnownPrefix() {
        // The camera permission is granted so the QR button opens the scanner dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Loader loader = startLoader();
        click(loader, loader.findViewById(R.id.loader_button_qr));
        LoaderScannerDialog scanner = (LoaderScannerDialog) ShadowDialog.getLatestDialog();
        // A scan with the "qr:" prefix is rejected, while the "sp-" scan below opens RIVER.
        scanner.handleResult(new Result("qr:RIVER", null, null, null));
        assertEquals("Invalid Code: Invalid event code. Please try again", message(loader));

        Loader again = startLoader();
        click(again, again.findViewById(R.id.loader_button_qr));
        ((LoaderScannerDialog) ShadowDialog.getLatestDialog()).handleResult(new Result("sp-RIVER", null, null, null));
        assertEquals("PhoneMain", startedName(awaitOutcome(again)));
        assertEquals(TestServer.RIVER, AppUtils.getProjectId(again));
    }

    @Test
    public void allEventsAreSortedSearchedAndRecentlyViewedShown() throws Exception {
        Loader loader = startLoader();
        click(loader, loader.findViewById(R.id.loader_button_all));
        ListView list = (ListView) loader.findViewById(R.id.loader_view_apps_list);
        ResultListAdapter adapter = (ResultListAdapter) list.getAdapter();
        // design "sort": "date"
        assertEquals("Harbour Tech Summit", adapter.getResult(0).title);
        assertEquals(View.GONE, loader.findViewById(R.id.loader_recently_viewed).getVisibility());

        ((EditText) loader.findViewById(R.id.loader_all_apps_search)).setText("MELB");
        // "MELB" does not appear in the Riverside title, so the search matches a field other than
        // the title.
        assertEquals(1, adapter.getCount());
        assertEquals("Riverside Health Forum", adapter.getResult(0).title);
        ((EditText) loader.findViewById(R.id.loader_all_apps_search)).setText("");
        assertEquals(2, adapter.getCount());

        // Opening an event from the list leads to its language selection.
        list.performItemClick(list, 0, 0);
        await(() -> loader.findViewById(R.id.def_language_select) != null);

        // Resetting the project makes the next launch show the portal again instead of resuming,
        // while the opened event now shows under recently viewed.
        ProjectLoader.resetProject(loader);
        Loader again = startLoader();
        click(again, again.findViewById(R.id.loader_button_all));
        ViewGroup recent = (ViewGroup) again.findViewById(R.id.loader_recent_apps_holder);
        assertEquals(1, recent.getChildCount());
        assertEquals("Harbour Tech Summit", ((TextView) recent.getChildAt(0).findViewById(R.id.recent_name)).getText());
    }

    @Test
    public void sortModesOrderTheEvents() throws Exception {
        useDesign("list");
        JSONObject design = TestServer.server().data.getJSONObject("build").getJSONObject("design");
        design.put("sort", "name");
        // With name sorting, Harbour Tech Summit comes first.
        assertEquals("Harbour Tech Summit", startLoader().events.get(0).title);
        design.put("sort", "location");
        // no location permission: the events keep the server's order and show no distance
        Loader loader = startLoader();
        // The location mode is stored as 2 even though no location sort took place.
        assertEquals(2, loader.sortMode);
        assertTrue(!loader.sortedByLocation);
    }

    @Test
    public void theEntryGateAsksForTheCodeOrAProfile() {
        Loader loader = startLoader();
        // GATE brings up the login dialog before the event can open.
        typeCode(loader, "GATE");
        await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_code)).setText("wrong");
        dialog.findViewById(R.id.login_ok).performClick();
        // After a wrong code the dialog stays open and shows its cancel button.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.login_cancel).getVisibility());
        ((EditText) dialog.findViewById(R.id.login_code)).setText("LetMeIn");
        dialog.findViewById(R.id.login_ok).performClick();
        dialog.findViewById(R.id.login_ok).performClick();
        assertEquals("PhoneMain", startedName(awaitOutcome(loader)));
        // Passing the gate signs the user in.
        assertTrue(UserProfile.isSignedIn(loader));

        ProjectLoader.resetProject(loader);
        Loader members = startLoader();
        // The MEMBERS code opens the event with a profile that is already logged in.
        assertEquals("PhoneMain", startedName(enterCode(members, "MEMBERS", "")));
        UserProfile profile = new UserProfile();
        profile.load(members, AppUtils.getProjectId(members));
        assertTrue(profile.isLoggedIn());
    }

    @Test
    public void serverErrorCodesLeadBackToTheChoiceOrAMessage() {
        // A 403 content error for RIVER drops the saved event.
        TestServer.setProjectError(TestServer.RIVER, "contentError", 403, "Access revoked");
        Loader loader = startLoader();
        // the profile is dropped and the portal comes back
        assertNull(enterCode(loader, "RIVER", ""));
        assertNotNull(loader.findViewById(R.id.def_portal_ui));
        assertEquals("", AppUtils.getProjectId(loader));
        // The build type preference is reset to 0 along with the project id.
        assertEquals(0, AppUtils.getIntPreference(loader, "KEY_BUILD_TYPE"));

        // A 406 error whose message is another event's id makes Loader switch to that event, here
        // HARBOUR.
        TestServer.setProjectError(TestServer.RIVER, "contentError", 406, TestServer.HARBOUR);
        Loader moved = startLoader();
        typeCode(moved, "RIVER");
        await(() -> moved.findViewById(R.id.def_language_select) != null);
        assertEquals(TestServer.HARBOUR, AppUtils.getProjectId(moved));

        TestServer.setProjectError(TestServer.RIVER, "contentError", 500, "Down");
        // Resetting keeps the next Loader from resuming HARBOUR, so it can reach RIVER again.
        ProjectLoader.resetProject(moved);
        Loader down = startLoader();
        assertNull(enterCode(down, "RIVER", ""));
        // A 500 error ends on the network error message.
        assertEquals("Network Error: We were unable to reach the server.\n\nPlease check your internet connection and click to try again.", message(down));

        // 418: the update dialog leads to the store and the loader stays blocked
        TestServer.setProjectError(TestServer.RIVER, "contentError", 418, "com.example.update");
        ProjectLoader.resetProject(down);
        Loader old = startLoader();
        assertNull(enterCode(old, "RIVER", ""));
        assertEquals("Update Required", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_header)).getText());
        click(old, ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok));
        // The store link is built from the package name given in the 418 error's message.
        assertEquals("market://details?id=com.example.update", shadowOf(old).getNextStartedActivity().getDataString());
        assertEquals("Update Required: Please visit the Google Play Store to update your Application", message(old));
    }

    @Test
    public void theMenuSettingsBarLeadsBackToTheLauncher() throws Exception {
        // Starts the event's main menu directly, without going through Loader.
        PhoneMain main = TestServer.startEvent(RuntimeEnvironment.getApplication());
        View bar = main.findViewById(R.id.pm_settings_bar);
        main.findViewById(R.id.pm_settings).performClick();
        // The settings button reveals the settings bar.
        assertEquals(View.VISIBLE, bar.getVisibility());

        main.findViewById(R.id.pm_settings_change).performClick();
        // "Change" starts a Loader that shows the portal.
        assertNotNull(startLoader(shadowOf(main).getNextStartedActivity()).findViewById(R.id.def_portal_ui));
        main.findViewById(R.id.pm_settings_language).performClick();
        Loader languages = Robolectric.buildActivity(Loader.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // "Language" starts a Loader that shows language selection.
        await(() -> languages.findViewById(R.id.def_language_select) != null);
        // the event gains a menu row while the old menu is open; the stand-in holds the new
        // content until the old menu has read the store
        JSONObject project = TestServer.server().data.getJSONObject("projects").getJSONObject(TestServer.HARBOUR);
        JSONObject content = project.getJSONObject("content");
        // Adds a menu row and its string to the content arrays; the new row's text is "Late Row".
        content.getJSONArray("res_item").put(new JSONArray("[25, 2, 1, 1, 14]"));
        content.getJSONArray("res_string").put(new JSONArray("[25, 2, 1, \"Late Row\"]"));
        CountDownLatch menuRead = new CountDownLatch(1);
        // The copy made through toString leaves the earlier content object unchanged. The subclass
        // blocks every getJSONArray call until the latch opens, which holds the refreshing
        // Loader's content read.
        project.put("content", new JSONObject(content.toString()) {
            @Override
            public JSONArray getJSONArray(String name) throws JSONException {
                try {
                    menuRead.await();
                } catch (InterruptedException e) {
                    // getJSONArray may throw only JSONException, so the interruption is wrapped in
                    // one.
                    throw new JSONException(e.toString());
                }
                return super.getJSONArray(name);
            }
        });
        main.findViewById(R.id.pm_settings_refresh).performClick();
        Loader refresh = Robolectric.buildActivity(Loader.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView loading = (TextView) refresh.findViewById(R.id.loader_loading_text);
        // The loading text shows that the refresh is running and is now held by the latch.
        await(() -> "Updating content...".contentEquals(loading.getText()));
        ResourceStore.getInstance(main);
        // Releases the held content read, so the refresh can finish.
        menuRead.countDown();
        Intent refreshed = awaitOutcome(refresh);
        assertEquals("PhoneMain", startedName(refreshed));
        // The refresh finishes the old menu activity, and its intent starts a new one.
        assertTrue(main.isFinishing());
        PhoneMain again = TestServer.launch(refreshed);
        // The new menu shows the row added during the refresh.
        assertTrue(TestServer.texts(again.findViewById(R.id.bcec_menu_scroll_content)).contains("Late Row"));
    }

    @Test
    public void pushExtrasReachTheMainActivity() {
        TestServer.loadEvent(RuntimeEnvironment.getApplication(), "RIVER", "");
        // Extras in the form a push notification brings: a type, a message and the item to open.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), Loader.class).putExtra("Type", "2")
                .putExtra("Message", "Doors open").putExtra("TemplateId", 26).putExtra("ModuleId", 1);
        // Loader passes the push extras on to the main activity it starts.
        Intent main = awaitOutcome(startLoader(push));
        assertEquals("Doors open", main.getStringExtra("Message"));
        // the main activity opens the pushed item (a speaker) above its menu
        ContentHost page = (ContentHost) TestServer.top(TestServer.launch(main));
        // The template and module ids are joined so one assertion checks both.
        assertEquals("26 1", page.templateId + " " + page.moduleId);
    }
}
