/*
 * Robolectric tests for the survey of template 201, module 2. They cover filling each question
 * kind, required-question checks, the anonymity modes, the location permission, multi-select
 * limits and the server's replies. Questions are reached in form order through
 * form.questionHolders, whose input and label views the tests drive directly; buttons and messages
 * are found by their text through view. While location is not yet granted, Submit waits for the
 * host's permission callback for request code 7, which the tests call themselves. Sent answers are
 * read from the server's list of /api/feedback posts, starting at the count taken before the
 * submit. setString rewrites a survey string in the event database to switch behaviour between
 * runs.
 */
package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DatabaseSetup;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.SubmissionTracker;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.evie.Views.FeedbackCheckbox;
import au.com.welvavan.evie.Views.FeedbackMultiSelect;
import au.com.welvavan.gkofy17.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sample event's survey (form 201/2, from its menu): every kind of question, the required
 * ones, the anonymity modes, the location and the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormTest {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void aSurveyFromTheMenuIsSentWithItsAnswersThenShowsAsDone() throws Exception {
        FeedbackForm form = TestServer.open(TestServer.startEvent(context), 201, 2);
        BaseActivity host = (BaseActivity) form.getActivity();
        assertNotNull(view(form, "About the event"));
        assertNotNull(view(form, "Tell us about the speakers."));
        // The holders follow the form's order. Index 0 is the star rating, 3 the tracks and 4 the
        // speakers multi-select, and 6 the photo.
        List<TextStateHelper> questions = form.questionHolders;
        assertEquals(7, questions.size());
        ((ViewGroup) questions.get(0).input).getChildAt(3).performClick();
        ((ViewGroup) questions.get(1).input).getChildAt(1).performClick();
        ((TextView) questions.get(2).input).setText(" More coffee ");
        ((FeedbackMultiSelect) questions.get(3).input).onSelectionsChosen(List.of(0, 2));

        // the photo: refused the camera, the picker offers the device's images
        ((View) questions.get(6).input).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Code 72 is the camera request. After the denial, the form starts an image picker, which
        // is answered next.
        host.onRequestPermissionsResult(72, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
        // A blank 8 by 8 PNG is written to the cache to act as the picked image.
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker is removed from the started-activity queue and answered with RESULT_OK and
        // the file's URI, as a gallery would answer.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // the location box is ticked: sending asks for the permission, and the answer sends it
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.87);
        fix.setLongitude(151.21);
        // simulateLocation gives the location manager a current fix to report.
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Counting the posts first means the post read below is the first one after this submit.
        int sent = received().size();
        // Submit first asks for the location permission, so nothing is sent yet.
        view(form, "Submit").performClick();
        shadowOf(context).grantPermissions(LOCATION);
        // Granting alone is not enough: the shadow does not call back, so the result for request
        // code 7 is delivered by hand.
        host.onRequestPermissionsResult(7, new String[] { LOCATION }, new int[] { PackageManager.PERMISSION_GRANTED });
        TestServer.waitUntil(() -> view(form, "Thank you for your feedback!") != null);

        JSONObject answers = received().get(sent);
        // Form module 2 is sent with no reference template or module, both 0.
        assertEquals("2 0 0", answers.getInt("formModuleId") + " " + answers.getInt("referenceTemplateId") + " " + answers.getInt("referenceModuleId"));
        // Stars child 3 is sent as "4". The text is trimmed from " More coffee ". Multi-select
        // positions 0 and 2 are sent as "[1,3]", each position plus one.
        assertEquals("4 1 More coffee [1,3]", answers.getString("q-4") + " " + answers.getString("q-5") + " " + answers.getString("q-6") + " " + answers.getString("q-7"));
        // Question 11 was left unanswered and is left out of the post.
        assertFalse(answers.has("q-11"));
        // the photo as a file part, kept by the server
        assertTrue(new File(TestServer.server().uploads, answers.getString("q-12")).length() > 0);
        assertEquals("-33.87 151.21", answers.getString("latitude") + " " + answers.getString("longitude"));
        // The submission is recorded on the device for template 201, module 2, with no reference,
        // which is what makes the reopened form refuse.
        assertTrue(SubmissionTracker.hasSubmitted(context, 201, 2, 0, 0));
        assertNotNull(view(TestServer.open(TestServer.startEvent(context), 201, 2), "You have already sent this form."));
    }

    @Test
    public void theRequiredQuestionsAndTheLocationPermissionStopTheForm() {
        FeedbackForm form = TestServer.open(TestServer.startEvent(context), 201, 2);
        BaseActivity host = (BaseActivity) form.getActivity();
        TextStateHelper stars = form.questionHolders.get(0);
        ((ViewGroup) stars.input).getChildAt(2).performClick();
        // Clear removes the star chosen just before, so the rating counts as unanswered again.
        view(form, "Clear").performClick();
        assertFalse(stars.input.hasAnswer());

        int sent = received().size();
        // With the required questions empty, Submit shows a toast and sends nothing.
        view(form, "Submit").performClick();
        assertEquals("Please complete all required questions", ShadowToast.getTextOfLatestToast());
        // The labels of the unanswered required questions, 0 and 1, turn to the colour 0xffd34836.
        assertEquals(0xffd34836, stars.label.getCurrentTextColor());
        assertEquals(0xffd34836, form.questionHolders.get(1).label.getCurrentTextColor());

        // Once both are answered, Submit resets the label colour to the default and goes on to ask
        // for location.
        answerRequired(form);
        view(form, "Submit").performClick();
        assertEquals(context.getColor(R.color.textDefault), stars.label.getCurrentTextColor());
        // A denied location stops the form with a toast, and the post count must not change.
        host.onRequestPermissionsResult(7, new String[] { LOCATION }, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("Unable to find your location.", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, received().size());
    }

    @Test
    public void eachAnonymityModeShowsItsChoiceAndMarksTheAnswers() throws Exception {
        // The event is loaded here so that setString writes into the database the forms are read
        // from.
        TestServer.loadEvent(context, "HARBOUR", "");
        // Location is granted up front, so send never waits for the permission callback.
        shadowOf(context).grantPermissions(LOCATION);
        // the form may be answered again, so each mode is sent
        setString(2, "1");
        // Each row gives the mode value, the notice it shows and the expected anonymous field.
        // optString returns "" when the field is missing, so "" covers a missing field too.
        String[][] modes = { { "2", "Your answers are sent anonymously.", "1" }, { "3", "Your name is not shown with your answers.", "" },
                { "1", "Your answers are sent anonymously.", "1" } };
        for (String[] mode : modes) {
            setString(4, mode[0]);
            // Each mode gets a new form, so it reads the string just written.
            FeedbackForm form = TestServer.open(TestServer.startEvent(context), 201, 2);
            assertNotNull(view(form, mode[1]));
            assertEquals(mode[2], send(form).optString("anonymous"));
        }
        // mode 1 with a signed-in user: anonymous when the user ticks the box
        TestServer.signIn(TestServer.startEvent(context), "jo@example.com", "harbour");
        // The box is set to unticked first and then ticked, and each case is sent on its own form.
        for (boolean tick : new boolean[] { false, true }) {
            FeedbackForm form = TestServer.open(TestServer.startEvent(context), 201, 2);
            ((FeedbackCheckbox) view(form, "Send my answers anonymously").getParent()).setChecked(tick);
            // Ticking the box is what marks the answers anonymous for a signed-in user.
            assertEquals(tick ? "1" : "", send(form).optString("anonymous"));
        }
    }

    @Test
    public void aFormSentAgainFromTheDeviceIsAnsweredAlreadySent() {
        shadowOf(context).grantPermissions(LOCATION);
        // Both forms are open before either is sent, so the second one does not yet know of the
        // first submission.
        FeedbackForm first = TestServer.open(TestServer.startEvent(context), 201, 2);
        FeedbackForm second = TestServer.open(TestServer.startEvent(context), 201, 2);
        send(first);
        TestServer.waitUntil(() -> view(first, "Thank you for your feedback!") != null);
        // The second send reaches the server after the first has been accepted, and the server's
        // reply shows the already-sent message.
        send(second);
        TestServer.waitUntil(() -> view(second, "You have already sent this form.") != null);
    }

    @Test
    public void multiSelectsKeepToTheirLimits() {
        FeedbackForm form = TestServer.open(TestServer.startEvent(context), 201, 2);
        // the tracks: one or two of the question's options, or other text
        FeedbackMultiSelect tracks = (FeedbackMultiSelect) form.questionHolders.get(3).input;
        // choices opens the question's dialog, so the latest dialog is this question's picker.
        RecyclerView rows = choices(tracks);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Select between 1 and 2", ((TextView) dialog.findViewById(R.id.dialog_header)).getText().toString());
        // Four rows: three options and the row for other text.
        assertEquals(4, rows.getAdapter().getItemCount());
        dialog.findViewById(R.id.done_button).performClick();
        // Done with nothing chosen is refused, and the dialog stays open.
        assertTrue(dialog.isShowing());
        // the "other" text alone is an answer; a tap on an option drops it
        ((EditText) rows.getChildAt(3).findViewById(R.id.feedback_edit_text)).setText("Security");
        // Other text alone satisfies the minimum of one, so Done closes the dialog and the field
        // shows the text.
        dialog.findViewById(R.id.done_button).performClick();
        assertEquals("Security", tracks.getText().toString());
        rows = choices(tracks);
        dialog = ShadowDialog.getLatestDialog();
        // Three options are tapped against a limit of two. The result holds two options, and the
        // other text is gone.
        for (int i = 0; i < 3; i++) {
            rows.getChildAt(i).performClick();
            // Each tap posts its update, so the looper runs between taps before the next one is
            // judged against the limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        dialog.findViewById(R.id.done_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Cloud\nData", tracks.getText().toString());

        // the speakers of module 25/1, as many as wanted
        FeedbackMultiSelect speakers = (FeedbackMultiSelect) form.questionHolders.get(4).input;
        rows = choices(speakers);
        // The speaker list comes from module 25/1 and holds its two entries.
        assertEquals(2, rows.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            rows.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.done_button).performClick();
        assertEquals("Dr Ada Park\nSam Lee", speakers.getText().toString());
        // getData gives the chosen entries' numbers as a JSON array, while the text shows their
        // names.
        assertEquals("[1,2]", speakers.getData());
    }

    private static RecyclerView choices(FeedbackMultiSelect question) {
        // The click opens the choice dialog, and the idle lets it show before its recycler view is
        // looked up.
        question.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
    }

    /**
     * Picks the first option of questions 0 and 1, the two required ones.
     */
    private static void answerRequired(FeedbackForm form) {
        ((ViewGroup) form.questionHolders.get(0).input).getChildAt(0).performClick();
        ((ViewGroup) form.questionHolders.get(1).input).getChildAt(0).performClick();
    }

    /**
     * Answers the required questions, sends the form and returns what the stand-in got once the
     * form shows the server's answer.
     */
    private static JSONObject send(FeedbackForm form) {
        int sent = received().size();
        answerRequired(form);
        view(form, "Submit").performClick();
        // and waits for the form's message, so that the answer does not arrive in the next test
        TestServer.waitUntil(() -> received().size() > sent && form.getView().findViewById(R.id.no_data_image) != null);
        // The entry at the earlier count is the post this call made.
        return received().get(sent);
    }

    private static List<JSONObject> received() {
        // The bodies posted to the feedback path, in the order the server received them.
        return TestServer.server().received("/api/feedback");
    }

    /**
     * Sets string stringId of the survey in the loaded event.
     */
    private void setString(int stringId, String value) {
        SQLiteDatabase db = AppUtils.openDatabase(DatabaseSetup.getMainDatabasePath(context));
        // The row written is template 201, module 2, the string id and the value; if the row
        // already exists it is replaced.
        db.execSQL("INSERT OR REPLACE INTO res_string VALUES (201, 2, ?, ?)", new Object[] { stringId, value });
        db.close();
        // The resource store is reset after the write, so forms opened later read the new value.
        ResourceStore.reset();
    }

    /**
     * The first view of the form showing text, or null.
     */
    static TextView view(FeedbackForm form, String text) {
        // TestServer.find gives the first view showing that exact text; the cast assumes it is a
        // TextView.
        return (TextView) TestServer.find(form.getView(), text);
    }
}
