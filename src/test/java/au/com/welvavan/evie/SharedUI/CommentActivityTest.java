/*
 * Exercises CommentActivity for HARBOUR items against TestServer: reading, posting text and photo
 * comments, the read-only view for a signed-out user, and the menu a long press opens on a row.
 * The open helper loads the event and optionally signs in through a bare host Activity, then
 * starts CommentActivity with the item's template and module ids. The other helpers read comments
 * back from the ListView adapter, type and send, pick a photo, and read or tap the captions in the
 * menu dialog. After a click, the tests idle the main looper for a fixed time or wait on a
 * condition, so that delayed posts and server round trips finish before anything is checked.
 */
package au.com.welvavan.evie.SharedUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.comments.Comment;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Test
    public void readAndPostCommentsOnAnItem() throws Exception {
        // Item 22/1 starts with two comments on the server.
        CommentActivity activity = open(22, 1, true);
        TestServer.waitUntil(() -> texts(activity).size() == 2);
        assertEquals(Arrays.asList("Slides are on the portal.", "Great opening!"), texts(activity));

        // an empty comment is not sent; a text one is, and the list is fetched again
        StandInServer server = TestServer.server();
        // Comparing with the post count taken before sending shows that the empty send made no
        // request at all.
        int posts = server.received("/api/comments/post").size();
        send(activity, "");
        assertEquals(posts, server.received("/api/comments/post").size());
        send(activity, "Where are the slides?");
        TestServer.waitUntil(() -> texts(activity).size() == 3);
        // The new comment is fetched back as the last entry, at index 2.
        assertEquals("Where are the slides?", texts(activity).get(2));
        // A successful send clears the input box.
        assertEquals("", ((EditText) activity.findViewById(R.id.comment_text)).getText().toString());

        // a photo is picked, turned and removed, then picked again, turned and sent with a comment
        pickPhoto(activity);
        // The photo is turned left before it is removed, so a turned photo can still be discarded.
        activity.findViewById(R.id.image_select_left).performClick();
        activity.findViewById(R.id.image_select_remove).performClick();
        // After a second of idling the removal has finished. imageUri is null, and the remove
        // button is no longer in the view tree at all, not just hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.imageUri);
        assertNull(activity.findViewById(R.id.image_select_remove));
        pickPhoto(activity);
        // One right turn is applied to the second pick before sending.
        activity.findViewById(R.id.image_select_right).performClick();
        send(activity, "Booth photo");
        TestServer.waitUntil(() -> texts(activity).size() == 4);
        // Index 3 is the fourth comment, the one just sent with the photo.
        Comment sent = comments(activity).get(3);
        // The photo goes to its own endpoint, with the template id sent as the string "22".
        JSONObject upload = TestServer.lastReceived("/api/comments/post-image");
        assertEquals("22", upload.getString("refTemplateId"));
        assertEquals("Booth photo", sent.text);
        // The comment refers to its photo by the same name the upload request carried in "image".
        assertEquals(upload.getString("image"), sent.postImage);
        // The saved file is read back from the server's uploads folder, so the size check applies
        // to the stored image itself.
        java.awt.image.BufferedImage image = ImageIO.read(new File(server.uploads, sent.postImage));
        assertEquals(Arrays.asList(30, 60), Arrays.asList(image.getWidth(), image.getHeight()));
    }

    @Test
    public void signedOutReadOnly() {
        // A signed-out user gets the list without the bottom input bar.
        CommentActivity activity = open(22, 1, false);
        assertEquals(View.GONE, activity.findViewById(R.id.comment_bottom).getVisibility());
        // Comments still load even though the input bar is hidden.
        TestServer.waitUntil(() -> texts(activity).contains("Slides are on the portal."));
    }

    @Test
    public void commentMenuViewReportAndDeleteOwn() throws Exception {
        // Item 22/2 has no comments at first, so after one send the list holds exactly one.
        CommentActivity activity = open(22, 2, true);
        send(activity, "Mine");
        TestServer.waitUntil(() -> texts(activity).size() == 1);
        // the delete button is offered only on one's own comment, and deleting the last one
        // empties the list
        assertEquals(Arrays.asList("View Jo Citizen", "Report This Comment", "Delete This Comment"), menu(activity, 1));
        // Tapping Delete on the only comment removes it, and the list shows no comments.
        tap(activity, 1, "Delete This Comment");
        TestServer.waitUntil(() -> texts(activity).isEmpty());

        StandInServer server = TestServer.server();
        // A comment by a different profile is added straight to the server's data, and
        // fetchComments then reloads the list so that row 1 shows that comment.
        server.data.getJSONArray("comments").put(new JSONObject().put("commentId", "90").put("refTemplateId", 22).put("refModuleId", 2)
                .put("authorId", "a1d2a3f4-0001-4a5b-8c6d-7e8f9a0b1c2d").put("date", "2025-09-15 02:00:00").put("text", "Ada's").put("postImage", ""));
        activity.fetchComments();
        TestServer.waitUntil(() -> texts(activity).size() == 1);
        // No delete caption is offered on a comment by someone else.
        assertEquals(Arrays.asList("View Ada Park", "Report This Comment"), menu(activity, 1));
        // and the server refuses to delete another's
        JSONObject adas = new JSONObject().put("profileId", "0c0c0c0c-3333-4a5b-8c6d-7e8f9a0b1c2d").put("commentId", "90");
        // A delete request sent under a profile id that is not the author's gets status 403 from
        // the server.
        assertEquals(403, AppUtils.postJsonObject(adas, ApiUrls.deleteCommentUrl).getInt("response"));
        tap(activity, 1, "Report This Comment");
        // A toast appears once the report request completes, so waiting for it ensures the request
        // has been received before it is read back.
        TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("90", TestServer.lastReceived("/api/comments/report").getString("commentId"));
        tap(activity, 1, "View Ada Park");
        ShadowActivity shadow = shadowOf(activity);
        // Choosing to view the author finishes the activity with RESULT_OK and the author's id in
        // the "profileId" extra.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("a1d2a3f4-0001-4a5b-8c6d-7e8f9a0b1c2d", shadow.getResultIntent().getStringExtra("profileId"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Waits until Picasso has handed every picture the screen loads (item, authors, photos) to its
     * view: one handed over in the next test lays this test's list out again, and its rows rebuild
     * the shared ResourceStore from this test's signed-in profile after the next test's Loader
     * reset it.
     */
    @After
    public void awaitPictures() throws Exception {
        // Picasso keeps pending requests in this private map, keyed by target. An empty map means
        // every picture has been delivered to its view.
        Field pending = Picasso.class.getDeclaredField("targetToAction");
        pending.setAccessible(true);
        Map<?, ?> actions = (Map<?, ?>) pending.get(Picasso.with(RuntimeEnvironment.getApplication()));
        TestServer.await(actions::isEmpty);
    }

    static CommentActivity open(int templateId, int moduleId, boolean signedIn) {
        // A bare Activity is the context for loading the event and signing in before
        // CommentActivity is built.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TestServer.loadEvent(host, "HARBOUR", "");
        if (signedIn) {
            TestServer.signIn(host, "jo@example.com", "harbour");
        }
        // The extras choose which item's comments the activity fetches.
        Intent intent = new Intent(host, CommentActivity.class).putExtra("templateId", templateId).putExtra("moduleId", moduleId);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    /**
     * Walks every adapter position and keeps only Comment entries, so other rows in the list are
     * skipped.
     */
    static List<Comment> comments(CommentActivity activity) {
        ListView list = activity.findViewById(R.id.comment_list);
        List<Comment> comments = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Comment) {
                comments.add((Comment) list.getItemAtPosition(i));
            }
        }
        return comments;
    }

    /**
     * Gives the comments' texts in list order, for direct comparison with expected lists.
     */
    static List<String> texts(CommentActivity activity) {
        List<String> texts = new ArrayList<>();
        for (Comment comment : comments(activity)) {
            texts.add(comment.text);
        }
        return texts;
    }

    static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.comment_text)).setText(text);
        // The 1100 ms idle covers delayed main-looper work that follows a send.
        activity.findViewById(R.id.comment_send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static void pickPhoto(Activity activity) throws Exception {
        activity.findViewById(R.id.comment_pic).performClick();
        // TestServer answers the picker that the photo button starts. The following idle lets the
        // chosen image reach the preview.
        TestServer.pickFromDevice(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * The captions of the menu a long press on the list row opens.
     */
    static List<String> menu(CommentActivity activity, int row) {
        ListView list = activity.findViewById(R.id.comment_list);
        // The listener is called directly with a null view, and each call opens a new menu dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        // Each caption sits two levels below the sheet, and every child of the sheet is one button
        // row holding a caption.
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.generic_button_text).getParent().getParent();
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < sheet.getChildCount(); i++) {
            captions.add(((TextView) sheet.getChildAt(i).findViewById(R.id.generic_button_text)).getText().toString());
        }
        return captions;
    }

    static void tap(CommentActivity activity, int row, String caption) {
        // The menu is opened again, then the caption is clicked in the newest dialog's window.
        menu(activity, row);
        TestServer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), caption);
    }
}
