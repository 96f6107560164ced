/*
 * Robolectric tests for the profile page, run against TestServer's stub data for the person whose
 * id is ADA. adaFromTheComments() reaches the page by opening the keynote's comments, answering
 * the started activity with that profile id and waiting for profileData. host() supplies a started
 * event, signed in when asked. The tests check the shown fields and the intents their captions
 * start, the achievement tabs and their server image, bookmarking a contact and exporting it with
 * notes, and uploading a new header picture. Some tests edit the shared server data before the
 * page opens.
 */
package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import au.com.welvavan.evie.Core.LookupManager;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ScheduleRepository;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.evie.Views.AchievementViewHolder;
import au.com.welvavan.gkofy17.R;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfilePageTest {

    /**
     * Profile id handed back from the comments and used as the key into the server's "people"
     * data.
     */
    static final String ADA = "a1d2a3f4-0001-4a5b-8c6d-7e8f9a0b1c2d";

    @Test
    public void viewAPersonChosenInTheComments() {
        PhoneMain host = host(false);
        ProfilePage page = adaFromTheComments(host);
        List<String> texts = TestServer.texts(page.getView());
        for (String shown : new String[] { "Dr Ada Park", "Chief Scientist", "Tidewater Labs", "Interests", "Ocean data, sensors",
                "Send a message", "Facebook", "@adapark", "LinkedIn", "http://tidewater.example", "2nd", "1,250", "1/2",
                "Our booth is by the water.", "View 1 Comment" }) {
            // The caption is passed as the failure message, so a failing run names the text that
            // is missing.
            assertTrue(shown, texts.contains(shown));
        }

        // started() clicks a caption and takes the next activity started, so each line checks the
        // URI that caption's intent carries.
        assertEquals("tel:+61 2 5550 0101", started(host, page, "+61 2 5550 0101").getData().toString());
        assertEquals("mailto:ada@tidewater.example", started(host, page, "ada@tidewater.example").getData().toString());
        assertEquals("smsto:+61 2 5550 0101", started(host, page, "Send a message").getData().toString());
        assertEquals("https://twitter.com/adapark", started(host, page, "@adapark").getData().toString());

        // one tab for the one achievement earned, then the closing spacer; its image from the server
        RecyclerView.Adapter tabs = page.achievementsList.getAdapter();
        // Two items: the earned achievement at 0 and the closing spacer at 1, whose view type is
        // 1.
        assertEquals(2, tabs.getItemCount());
        assertEquals(1, tabs.getItemViewType(1));
        // The holder is created and bound by hand, so it can be checked without a laid-out
        // RecyclerView; the drawable taken before binding lets the loaded image be told apart from
        // the placeholder.
        AchievementViewHolder tab = (AchievementViewHolder) tabs.onCreateViewHolder(page.achievementsList, 0);
        Drawable blank = tab.imageView.getDrawable();
        tabs.onBindViewHolder(tab, 0);
        assertEquals("First Word", tab.nameView.getText().toString());
        // Each poll advances the main looper 50 ms so the image load can post its result; the wait
        // ends on a non-null drawable that differs from the one set before binding.
        TestServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return tab.imageView.getDrawable() != null && tab.imageView.getDrawable() != blank;
        });

        // the replies open the status's thread
        TestServer.click(page.getView(), "View 1 Comment");
        // The replies start an activity for result whose intent carries commentId as the string
        // "3" and templateId 0.
        Intent thread = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("3", thread.getStringExtra("commentId"));
        assertEquals(0, thread.getIntExtra("templateId", -1));
    }

    @Test
    public void aProfileWithoutFieldsShowsTheRest() throws Exception {
        // Removing "fields" from the shared person data before the page loads checks that the
        // remaining sections still render.
        TestServer.server().data.getJSONObject("people").getJSONObject(ADA).remove("fields");
        ProfilePage page = adaFromTheComments(host(false));
        assertTrue(TestServer.texts(page.getView()).containsAll(List.of("Send a message", "1/2", "Our booth is by the water.")));
    }

    @Test
    public void theAchievementsRowOpensMyOwnProfile() {
        // startEvent is given the signed-in host as its context, and the menu of the host it
        // returns is clicked.
        PhoneMain host = TestServer.startEvent(host(true));
        TestServer.click(host.findViewById(R.id.bcec_menu_scroll_content), "Achievements");
        ProfilePage mine = (ProfilePage) TestServer.top(host);
        TestServer.waitUntil(() -> mine.profileData != null);
        // publicId is the key of the person in the server's people data, which differs from the
        // profileId sent in requests elsewhere in these tests.
        assertEquals("0c0c0c0c-0003-4a5b-8c6d-7e8f9a0b1c2d", mine.publicId);
        // place, points and achievements earned of all
        assertTrue(TestServer.texts(mine.getView()).containsAll(List.of("5th", "300", "0/2")));
    }

    @Test
    public void saveAContactAndSendItWithTheNotes() throws Exception {
        PhoneMain host = host(true);
        // a note on the keynote, written on its Notes page
        TestServer.click(TestServer.<SessionHeaderSection>open(host, 22, 1).getView(), "Notes");
        SessionsTest.find(TestServer.top(host).getView(), EditText.class).setText("Ask about edge caching");
        // Back leaves the notes page, so the comments can be opened on the same host.
        host.onBackPressed();
        ProfilePage page = adaFromTheComments(host);
        // The favourites button stores a bookmark keyed by the profile id; the same button later
        // removes it.
        page.getView().findViewById(R.id.action_bar_favourites).performClick();
        assertTrue(ScheduleRepository.isBookmarked(host, ADA));

        // Opens the menu for 71 and 1 directly on the host; idling commits the fragment before its
        // buttons are clicked.
        LookupManager.open(host, 71, 1);
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.click(TestServer.top(host).getView(), "Email my notes");
        // Baseline count of exports, so the wait below can detect the new request.
        int exports = TestServer.server().received("/api/export-notes").size();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_ok).performClick();
        TestServer.waitUntil(() -> TestServer.server().received("/api/export-notes").size() > exports);
        JSONObject export = TestServer.lastReceived("/api/export-notes");
        // Joining the email and the first exported profile checks both in one assertion: the
        // signed-in address and the bookmarked person.
        assertEquals("jo@example.com " + ADA, export.getString("email") + " " + export.getJSONArray("profiles").getString(0));
        // The notes array holds one entry, [22, 1, text], matching the note typed on the Notes
        // page for 22 and 1.
        assertEquals("[[22,1,\"Ask about edge caching\"]]", export.getJSONArray("notes").toString());

        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        page.getView().findViewById(R.id.action_bar_favourites).performClick();
        // A second tap on the same page removes the bookmark.
        assertFalse(ScheduleRepository.isBookmarked(host, ADA));
    }

    @Test
    public void changeMyHeaderPicture() throws Exception {
        PhoneMain host = host(true);
        LookupManager.open(host, 71, 1);
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.click(TestServer.top(host).getView(), "Header picture");
        HeaderImageFragment page = (HeaderImageFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // Advances the looper 400 ms so the page's posted work runs before a picture is picked
        // from the device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TestServer.pickFromDevice(host);
        // The upload is sent in the background, so the test waits for the server to receive it.
        TestServer.waitUntil(() -> !TestServer.server().received("/api/profile/header-image").isEmpty());
        JSONObject upload = TestServer.lastReceived("/api/profile/header-image");
        assertEquals("0c0c0c0c-3333-4a5b-8c6d-7e8f9a0b1c2d", upload.getString("profileId"));
        // the picture as the server keeps it is shown in the header
        TestServer.waitUntil(() -> ImageLoader.isInFileCache(upload.optString("image"), host));
        // The header shows the server's copy of the picture once its bitmap is 60 pixels wide.
        TestServer.waitUntil(() -> ((BitmapDrawable) ((ImageView) page.headerView).getDrawable()).getBitmap().getWidth() == 60);
        // The server stores the uploaded image on the person keyed by the public id, not on the
        // profileId the upload was sent with.
        assertEquals(upload.getString("image"), TestServer.server().data.getJSONObject("people").getJSONObject("0c0c0c0c-0003-4a5b-8c6d-7e8f9a0b1c2d").getString("image"));
    }

    static PhoneMain host(boolean signedIn) {
        PhoneMain host = TestServer.startEvent(RuntimeEnvironment.getApplication());
        if (signedIn) {
            TestServer.signIn(host, "jo@example.com", "harbour");
        }
        return host;
    }

    /**
     * Opens the comments on the keynote and picks Ada there, as CommentActivity hands her back.
     */
    static ProfilePage adaFromTheComments(PhoneMain host) {
        // openComments starts the comments activity for result; receiveResult answers it with
        // profileId ADA and stackId 0, and idling commits the ProfilePage this result opens.
        host.openComments(22, 1, null, 0);
        ShadowActivity.IntentForResult comments = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(comments.intent, Activity.RESULT_OK, new Intent().putExtra("profileId", ADA).putExtra("stackId", 0));
        shadowOf(Looper.getMainLooper()).idle();
        ProfilePage page = (ProfilePage) host.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // The profile loads asynchronously, so callers get the page only once profileData is set.
        TestServer.waitUntil(() -> page.profileData != null);
        return page;
    }

    static Intent started(Activity host, ProfilePage page, String caption) {
        TestServer.click(page.getView(), caption);
        return shadowOf(host).getNextStartedActivity();
    }

}
