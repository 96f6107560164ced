/*
 * Drives InteractiveSessionActivity under Robolectric against the local test server. Each test
 * opens a session through the event's main screen and the intent that screen starts, then waits
 * until the first state replaces the "Please wait" text. It then taps through the vote, question
 * or discussion views and checks both what is shown and the JSON the server received. The helpers
 * read the view tree by position: the content frame's first child is the current question or
 * results view. Tests that edit the server's data restore it afterwards, in a finally block or
 * right after the call the edit affects.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.InteractiveSessions.SessionComment;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Live sessions of the sample event HARBOUR, opened the way LookupManager opens item 550: session 1
 * runs a choice vote (1 or 2 of 3 options, or "other") with questions and discussion open, session
 * 3 a star vote, session 5 a text vote.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveSessionActivityTest {
    /**
     * The Robolectric application, which TestServer.server() also compares against to decide
     * whether a fresh server must be started.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open; tests use it to reach buttons that sit outside the content frame, such as the
     * ask and discussion holders.
     */
    private InteractiveSessionActivity activity;

    /**
     * Opens the session from the event's menu (signed in to an account when signedIn) once its
     * first state has arrived.
     */
    private FrameLayout open(int sessionId, boolean signedIn) {
        // startEvent loads HARBOUR only when needed and launches the main screen; getActivity is
        // that screen, whose next started intent is the session activity.
        Activity main = TestServer.open(TestServer.startEvent(context), 550, sessionId).getActivity();
        // setup runs the activity through create, start and resume, so its first state request is
        // under way when this returns.
        activity = Robolectric.buildActivity(InteractiveSessionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Sign-in happens after the activity exists, because signIn needs an activity for the
        // account dialog and the device id.
        if (signedIn) TestServer.signIn(activity, "jo@example.com", "harbour");
        FrameLayout content = activity.findViewById(R.id.interactive_session_main);
        // waitUntil runs the looper and sleeps until the placeholder text has gone, failing after
        // 20 s.
        TestServer.waitUntil(() -> !text(content).startsWith("Please wait"));
        return content;
    }

    /** All the text shown in view, one line per TextView. */
    private static String text(View view) {
        // Every line, the last included, ends in a newline, so ["Cloud", "Design"] gives
        // "Cloud\nDesign\n" and a search for "0.0%\n1 star\n" cannot stop part way through a line.
        return String.join("\n", TestServer.texts(view)) + "\n";
    }

    /**
     * Moves the main looper's clock forward, so posted work due within millis runs; 3000 ms is
     * used to let the screen's next state poll fire.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the vote arrow and waits for the view the answer leads to. */
    private void vote(FrameLayout content) {
        // The current question view holds, as its first child, the answer row whose last child is
        // the vote arrow.
        InteractiveQuestionView question = (InteractiveQuestionView) content.getChildAt(0);
        ViewGroup options = (ViewGroup) question.getChildAt(0);
        options.getChildAt(options.getChildCount() - 1).performClick();
        // The wait ends when the question view is replaced, for example by results or by the
        // thanks text.
        TestServer.waitUntil(() -> !(content.getChildAt(0) instanceof InteractiveQuestionView));
    }

    private List<JSONObject> received(String path) {
        return TestServer.server().received(path);
    }

    private JSONObject lastAnswer() {
        // Requests are kept in arrival order, so the last element is the newest answer.
        return received("/api/is/answer").get(received("/api/is/answer").size() - 1);
    }

    /** The answer widget's first view in the vote shown. */
    private static View answerView(FrameLayout content) {
        // Content frame, then the current question view, then its answer row, then that row's
        // first child.
        return ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    /** Opens the choice dialog from its row. */
    private static Dialog choose(FrameLayout content) {
        answerView(content).performClick();
        // The click above opens the dialog, so the latest dialog is that one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void answersAChoiceVote() throws Exception {
        FrameLayout content = open(1, false);
        Dialog dialog = choose(content);
        // Rows 0 and 2 are ticked; the answer sent is [1,3], one more than each row index.
        tap(dialog.findViewById(R.id.recycler_view), 0, 2);
        dialog.findViewById(R.id.done_button).performClick();
        // After Done, the row lists the labels of the chosen options.
        assertEquals("Cloud\nDesign\n", text(answerView(content)));

        vote(content);
        assertEquals("[1,3]", lastAnswer().getJSONArray("answer").toString());
        assertTrue(content.getChildAt(0) instanceof InteractiveResultsView);
        assertTrue(text(content).contains("Which track will you follow?"));
    }

    private static void tap(RecyclerView list, int... rows) {
        for (int row : rows) {
            // Idling before each tap lets pending layout and posted work settle, and the idle
            // after the loop lets the last tap apply.
            idle(10);
            list.getChildAt(row).performClick();
        }
        idle(10);
    }

    @Test
    public void resultsFollowTheVotes() throws Exception {
        FrameLayout content = open(3, false);
        ((ViewGroup) answerView(content)).getChildAt(4).performClick();
        // The tap above picks child 4, the fifth star; with only this vote, 5 stars shows 100.0%
        // and 1 star 0.0%.
        vote(content);
        assertTrue(text(content).contains("0.0%\n1 star\n"));
        assertTrue(text(content).contains("100.0%\n5 stars\n"));

        // another device votes 1 star; the next poll shows it
        JSONObject other = new JSONObject().put("projectId", TestServer.HARBOUR).put("deviceId", UUID.randomUUID().toString())
                .put("sessionId", 3).put("questionId", 8).put("answer", 1);
        // The random deviceId makes the server count this as a second device; 201 means it was
        // accepted.
        assertEquals(201, AppUtils.postJsonObject(other, ApiUrls.SUBMIT_INTERACTIVE_ANSWER).getInt("response"));
        // Advancing the clock lets the poll timer fire; waitUntil then gives the background
        // request time to return.
        idle(3000);
        // Two votes, one each, so each share is 1/2 = 50.0%.
        TestServer.waitUntil(() -> text(content).contains("50.0%\n1 star\n"));
        assertTrue(text(content).contains("50.0%\n5 stars\n"));
    }

    @Test
    public void answeredVoteStaysAnswered() throws Exception {
        FrameLayout content = open(5, false);
        // Baseline count: the tap below on the send button with no text must post nothing.
        int sent = received("/api/is/answer").size();
        ((ViewGroup) answerView(content).getParent()).getChildAt(1).performClick();
        idle(10);
        assertEquals(sent, received("/api/is/answer").size());

        ((EditText) answerView(content)).setText("More on accessibility");
        // refused (the stand-in no longer knows the session): the message shows and a tap sends again
        JSONObject session = TestServer.server().data.getJSONObject("projects").getJSONObject(TestServer.HARBOUR)
                .getJSONObject("interactive").getJSONArray("sessions").getJSONObject(2);
        // The third session in the data gets a different id, so the server no longer finds session
        // 5 and refuses the answer with a message.
        session.put("sessionId", 50);
        // Cleared so the wait below is met only by the toast from this refusal.
        ShadowToast.reset();
        ((ViewGroup) answerView(content).getParent()).getChildAt(1).performClick();
        TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Restored as soon as the toast appears, so the retry in vote() is accepted.
        session.put("sessionId", 5);
        assertEquals("Unknown session", ShadowToast.getTextOfLatestToast());
        // vote taps the last child of the same row, the send button tapped above, and this time
        // gets the thanks view.
        vote(content);
        assertEquals("Thanks for voting\n", text(content));
        // the next poll's state keeps it answered
        int polls = received("/api/is/state").size();
        // Ending the wait requires both a new poll and at least 500 ms of real time, so the poll's
        // reply has time to be applied before the check.
        long until = System.currentTimeMillis() + 500;
        idle(3000);
        TestServer.waitUntil(() -> received("/api/is/state").size() > polls && System.currentTimeMillis() > until);
        assertEquals("Thanks for voting\n", text(content));
    }

    @Test
    public void asksAQuestion() throws Exception {
        FrameLayout content = open(1, true);
        // Opens the ask-a-question panel.
        activity.findViewById(R.id.aaq_button_holder).performClick();
        int sent = received("/api/is/comment").size();
        content.findViewById(R.id.is_aaq_send).performClick();
        idle(10);
        // An empty question is not posted.
        assertEquals(sent, received("/api/is/comment").size());

        ((EditText) content.findViewById(R.id.is_aaq_text)).setText("Will the slides be shared?");
        content.findViewById(R.id.is_aaq_send).performClick();
        TestServer.waitUntil(() -> text(content).contains("Thanks, your question was sent"));
        // get(sent) is the first comment posted after the baseline.
        JSONObject question = received("/api/is/comment").get(sent);
        // A question from a signed-in user is sent as a question, not a comment, and not
        // anonymous.
        assertEquals("Will the slides be shared? false false", question.getString("comment") + " "
                + question.getBoolean("isComment") + " " + question.getBoolean("isAnonymous"));
    }

    @Test
    public void questionsWithoutSignInFollowSetting3004() throws Exception {
        FrameLayout content = open(1, false);
        activity.findViewById(R.id.aaq_button_holder).performClick();
        // Signed out, and with the setting absent, the send bar is hidden and a sign-in prompt
        // shows instead.
        assertEquals(View.INVISIBLE, content.findViewById(R.id.is_aaq_bottom).getVisibility());
        assertTrue(text(content).contains("Sign in to ask a question"));

        JSONArray strings = TestServer.server().data.getJSONObject("projects").getJSONObject(TestServer.HARBOUR)
                .getJSONObject("content").getJSONArray("res_string");
        // Adds a string resource row for 3004 with the value "1"; the test then shows that this
        // allows anonymous questions.
        strings.put(new JSONArray().put(2).put(1).put(3004).put("1"));
        try {
            // The event is reloaded so the app takes in the new row, and then the session is
            // reopened; the finally block removes the row even if the reload fails.
            TestServer.loadEvent(context, "HARBOUR", "");
            content = open(1, false);
        } finally {
            strings.remove(strings.length() - 1);
        }
        activity.findViewById(R.id.aaq_button_holder).performClick();
        ((EditText) content.findViewById(R.id.is_aaq_text)).setText("Anonymous question");
        content.findViewById(R.id.is_aaq_send).performClick();
        TestServer.waitUntil(() -> received("/api/is/comment").stream().anyMatch(q -> q.optString("comment").equals("Anonymous question")));
        // Every post with this text is flagged anonymous.
        assertTrue(received("/api/is/comment").stream().filter(q -> q.optString("comment").equals("Anonymous question"))
                .allMatch(q -> q.optBoolean("isAnonymous")));
    }

    @Test
    public void joinsTheDiscussion() throws Exception {
        FrameLayout content = open(3, true);
        // Index 1 of the sessions array is session 3, the one opened above.
        JSONObject session = TestServer.server().data.getJSONObject("projects").getJSONObject(TestServer.HARBOUR)
                .getJSONObject("interactive").getJSONArray("sessions").getJSONObject(1);
        session.put("isDiscussionOpen", true);
        try {
            idle(3000);
            // The badge shows once a polled state carries the open discussion.
            TestServer.waitUntil(() -> activity.findViewById(R.id.discussion_badge).getVisibility() == View.VISIBLE);
            activity.findViewById(R.id.discussion_button_holder).performClick();
            // Opening the discussion clears the badge.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.discussion_badge).getVisibility());
            ListView comments = content.findViewById(R.id.is_disc_list);
            int count = comments.getAdapter().getCount();

            ((EditText) content.findViewById(R.id.is_disc_text)).setText("See you at the workshop");
            content.findViewById(R.id.is_disc_send).performClick();
            // The sent comment is appended, so it sits at index count.
            TestServer.waitUntil(() -> comments.getAdapter().getCount() == count + 1);
            assertEquals("See you at the workshop", ((SessionComment) comments.getAdapter().getItem(count)).text);
        } finally {
            session.remove("isDiscussionOpen");
        }
    }
}
