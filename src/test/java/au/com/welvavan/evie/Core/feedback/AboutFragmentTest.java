/*
 * Robolectric tests for three things: the About screen reached from the phone menu's settings bar,
 * its technical report dialog, and the Feature flags entry of a signed-in account menu. Each test
 * loads an event, launches PhoneMain through openAbout or TestServer.startEvent, and taps rows by
 * their visible text. It then checks the texts shown, the activity started next, or what the
 * server received. The report test posts once to the normal address, then reassigns the static
 * ApiUrls.technicalReportUrl to a path the server does not take and waits for the failure header.
 */
package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.evie.screens.AboutDetailsScreen;
import au.com.welvavan.gkofy17.R;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * About this app and the technical report (jobs K1, K2) from the phone menu's settings bar, and
 * the feature-flag entry of the account menu (K3).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Loads the event with the given code, launches PhoneMain and opens the settings bar before
     * its About row, since the About row is clicked inside that bar. Returns the fragment on top
     * of the stack, and the cast fails if the row opened anything else.
     */
    static AboutFragment openAbout(Context context, String code) {
        PhoneMain main = TestServer.launch(TestServer.loadEvent(context, code, ""));
        main.findViewById(R.id.pm_settings).performClick();
        main.findViewById(R.id.pm_settings_about).performClick();
        return (AboutFragment) TestServer.top(main);
    }

    @Test
    public void theSettingsBarOpensAboutThisApp() {
        AboutFragment about = openAbout(context, "HARBOUR");
        PhoneMain main = (PhoneMain) about.getActivity();
        // The whole list is compared in order, including the empty second text, so adding or
        // moving any row changes this assertion.
        assertEquals(Arrays.asList("About This App", "", "Two days of cloud and data talks by the water, from the people who run Harbour Tech Meetups.",
                "Privacy Policy", "Licence Information", "Build v2.1.7"), TestServer.texts(about.getView()));
        TestServer.click(about.getView(), "Privacy Policy");
        // getNextStartedActivity removes the intent it returns, so the Privacy Policy link can be
        // read only once here.
        assertEquals("http://www.acme.example/privacy", shadowOf(main).getNextStartedActivity().getDataString());

        TestServer.click(about.getView(), "Build v2.1.7");
        // Tapping the build row adds this summary to the screen. It keeps only the first 24
        // characters of the device id and masks the rest with twelve asterisks. The project id and
        // API address come from the running test server.
        String summary = "BuildId:  demo-build\nDeviceId:  " + AppUtils.getOrCreateDeviceId(context).substring(0, 24) + "************\nProjectId:  "
                + TestServer.HARBOUR + "\nApiAddress:  " + TestServer.server().getBaseAddress() + "\nDataVersion:  3\nProfileId:  None\nPushId:  \n";
        assertTrue(TestServer.texts(about.getView()).contains(summary));

        TestServer.click(about.getView(), "Licence Information");
        // The licence row pushes AboutDetailsScreen rather than starting an activity.
        assertTrue(TestServer.top(main) instanceof AboutDetailsScreen);

        // without the event's own about text: the built-in text and contact rows
        assertTrue(TestServer.texts(openAbout(context, "RIVER").getView()).containsAll(Arrays.asList("Contact Us", "1300 555 010", "hello@acme.example", "www.acme.example", "Build v2.1.7")));
    }

    @Test
    public void theBuildRowSendsATechnicalReport() throws Exception {
        AboutFragment about = openAbout(context, "HARBOUR");
        // The build row must be tapped first, because that shows the summary and its Send Report
        // button.
        TestServer.click(about.getView(), "Build v2.1.7");
        TestServer.click(about.getView(), "Send Report");
        // Send Report opens a dialog, so the latest dialog is the report form.
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.technical_report_input)).setText("The floor plan is blank");
        TextView header = send(report);
        // Sending is asynchronous, so the header is polled until it shows the success text.
        TestServer.waitUntil(() -> header.getText().toString().equals("Successfully sent!"));
        // lastReceived returns the body of the latest post to the report path; the fields below
        // are compared as one list so that a single failure reports every value.
        JSONObject sent = TestServer.lastReceived("/api/report");
        assertEquals(Arrays.asList("The floor plan is blank", TestServer.HARBOUR, AppUtils.getOrCreateDeviceId(context), "Build v2.1.7", "3", "00000000-0000-0000-0000-000000000000"),
                Arrays.asList(sent.getString("notes"), sent.getString("projectId"), sent.getString("deviceId"), sent.getString("buildVersion"), sent.getString("dataVersion"), sent.getString("publicProfileId")));

        // a server that does not take the report
        ApiUrls.technicalReportUrl = ApiUrls.apiAddress + "/api/none";
        // The same About screen sends again, and the post now goes to the reassigned address, so
        // the header must turn to the error text.
        TestServer.click(about.getView(), "Send Report");
        TextView failed = send(ShadowDialog.getLatestDialog());
        TestServer.waitUntil(() -> failed.getText().toString().equals("An Error Occurred!"));
    }

    /**
     * Clicks the dialog's submit button and returns its header view. The header's text changes
     * only after the request ends, so callers have to wait on it.
     */
    static TextView send(Dialog report) {
        report.findViewById(R.id.technical_report_submit).performClick();
        return report.findViewById(R.id.technical_report_header);
    }

    @Test
    public void theAccountMenuOpensTheFeatureFlagsPage() {
        PhoneMain host = TestServer.startEvent(context);
        // The sign-in happens before the menu is opened, so the account menu is built for a
        // signed-in user.
        TestServer.signIn(host, "jo@example.com", "harbour");
        // Opens the menu of template 71, module 1. Its Feature flags row must push a ModuleScreen
        // for template 74.
        HomeMenuFragment menu = TestServer.open(host, 71, 1);
        TestServer.click(menu.getView(), "Feature flags");
        ModuleScreen flags = (ModuleScreen) TestServer.top(host);
        assertEquals(74, flags.templateId);
        assertTrue(TestServer.texts(flags.getView()).contains("This event shows its beta features to signed-in attendees."));
    }
}
