/*
 * Shows the comment thread for either an item or a status post, and lets a logged-in user add text
 * or photo comments to it. A non-zero templateId from the intent means item context, where a
 * header for the item is built at once; zero means status context, where the status itself arrives
 * as one of the fetched comments and becomes the header. onCreate calls fetchComments, and
 * loadComments turns a response into the list, also replacing templateId and moduleId with the
 * server's values, which later posts then send. The sending flag, the selected imageUri and the
 * rotation are shared by submitComment, postComment and finishSending.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AchievementTracker;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Models.FormatUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.comments.Comment;
import au.com.welvavan.evie.Models.comments.CommentAdapter;
import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.Models.data.ReferenceListener;
import au.com.welvavan.evie.Models.network.ImageUploader;
import au.com.welvavan.evie.Views.BottomSheet;
import au.com.welvavan.evie.Views.CircleButtonView;
import au.com.welvavan.evie.Views.DividerDrawable;
import au.com.welvavan.evie.Views.MessageDialog;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getModuleId and getTemplateId below return the current ids, so they change once loadComments has
 * read them from a response.
 */
public class CommentActivity extends BaseImageSelectActivity implements ReferenceListener {

    /**
     * Optional; fetchComments adds it to the request only when it is non-null.
     */
    private String commentId;
    /**
     * Zero selects status context. Every loadComments overwrites it from referenceTemplateId, and
     * every post sends it as refTemplateId.
     */
    int templateId;
    private int moduleId;
    private ListView commentList;
    EditText commentText;
    private ImageView noCommentsImage;
    /**
     * Read only to be handed back to the caller in returnProfileResult.
     */
    private int stackId;
    ViewGroup headerView;
    AchievementTracker tracker;
    /**
     * While true, submitComment ignores further sends. It is set when a request starts and cleared
     * in finishSending.
     */
    boolean sending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // setTheme has to run before the content view is inflated for the style to apply to it, so
        // the orientation and theme are chosen before setContentView.
        if (isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setTheme(R.style.Comments);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        Intent comingIn = getIntent();
        // A missing extra gives 0, which puts the screen in status context until a response
        // supplies the real ids.
        moduleId = comingIn.getIntExtra("moduleId", 0);
        templateId = comingIn.getIntExtra("templateId", 0);
        commentId = comingIn.getStringExtra("commentId");
        stackId = comingIn.getIntExtra("stackId", 0);
        commentList = (ListView) findViewById(R.id.comment_list);
        RelativeLayout sendBar = (RelativeLayout) findViewById(R.id.comment_bottom);
        commentText = (EditText) findViewById(R.id.comment_text);
        noCommentsImage = (ImageView) findViewById(R.id.comment_no_comments_image);

        // if the templateId is non-zero then we have to be entering an item comment context
        if (templateId > 0) {
            // The header is added before any adapter is set, as older Android versions require.
            // Later, loadComments reaches the CommentAdapter through the HeaderViewListAdapter
            // that wraps it.
            addTemplateHeader();

            // add an empty adapter so the header shows now
            commentList.setAdapter(new CommentAdapter(this));
        }

        // Keeps the list scrolled to its last row as rows are added, so the bottom of the thread
        // stays in view.
        commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        commentList.setDivider(new DividerDrawable(AppUtils.dpToPx(64, this)));
        // Each divider is 1dp tall. The 64dp value is passed to DividerDrawable in pixels.
        commentList.setDividerHeight(AppUtils.dpToPx(1, this));

        // Input is only wired up when loggedIn is set. Otherwise the send bar and its shadow
        // are hidden and the screen is read-only.
        if (ResourceStore.getInstance(this).loggedIn) {

            // listen for long presses on items
            commentList.setOnItemLongClickListener(new CommentLongClickListener(this));

            // listen for comment send
            CircleButtonView send = (CircleButtonView) findViewById(R.id.comment_send);
            send.setClickable(true);
            send.setOnClickListener(new SendClickListener(this));

            // listen for use of the photo selector
            findViewById(R.id.comment_pic).setOnClickListener(new PicClickListener(this));

            commentText.setHint(ResourceStore.getInstance(this).getLabel(81));
        } else {

            // otherwise the user cannot enter new comments
            sendBar.setVisibility(View.GONE);
            findViewById(R.id.comment_bottom_shadow).setVisibility(View.GONE);
        }

        // make the initial api call to populate the comment list
        fetchComments();

        tracker = new AchievementTracker(this);
    }

    /**
     * Builds the header from the status comment. Storing it in headerView is what lets
     * loadComments build it only once across refetches.
     */
    private void showStatusHeader(Comment comment) {

        ResourceStore resources = ResourceStore.getInstance(this);

        ViewGroup newHeader = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.list_comment_status_header, null);
        this.headerView = newHeader;
        // The comment is kept as the header's tag so that the header view alone can later give the
        // comment back.
        newHeader.setTag(comment);
        TextView title = (TextView) newHeader.findViewById(R.id.list_title);
        title.setText(comment.authorName);
        TextView datetime = (TextView) newHeader.findViewById(R.id.list_subtitle);
        datetime.setText(comment.dateText);

        // add the image clicking listener
        ImageView profilePic = (ImageView) newHeader.findViewById(R.id.list_image);
        profilePic.setOnClickListener(new ViewCommentListener(this, comment));

        // load the profile picture if we have one
        if (!TextUtils.isEmpty(comment.authorImage)) {
            // The thumbnail address is the project's profile image path followed by "t_" and the
            // author's image key.
            String thumbBase = String.format(Locale.ENGLISH, ApiUrls.profileImageFormat, ResourceStore.getInstance(this).projectId);
            Picasso.with(this).load(thumbBase + "t_" + comment.authorImage)
                    .placeholder(R.drawable.blank_thumbnail)
                    .into(profilePic);
        }

        // show the status line if we have one
        if (TextUtils.isEmpty(comment.text)) {
            newHeader.findViewById(R.id.list_text).setVisibility(View.GONE);
        } else {
            TextView body = (TextView) newHeader.findViewById(R.id.list_text);
            body.setText(comment.text);
        }

        // show the optional photo
        if (TextUtils.isEmpty(comment.postImage)) {
            newHeader.findViewById(R.id.list_image_post).setVisibility(View.GONE);
        } else {
            ScalableImageView postImage = (ScalableImageView) newHeader.findViewById(R.id.list_image_post);
            postImage.setTag(comment.postImage);
            // A fixed ratio sizes the photo before its bitmap has loaded, so the header does not
            // jump when the picture arrives.
            postImage.aspectRatio = 0.41666666f;
            postImage.setClickable(true);
            postImage.setOnClickListener(new PostImageClickListener(this));

            // we'll use the aspect ratio while the picture is still loading
            final String thumbFormat = ApiUrls.postImageFormat + "t_%s";
            String thumbAddress = String.format(Locale.ENGLISH, thumbFormat, resources.projectId, comment.postImage);
            Picasso.with(this).load(thumbAddress)
                    .placeholder(R.drawable.blank_thumbnail)
                    .into(postImage);
        }
        commentList.addHeaderView(newHeader);
        // Removes the divider that would otherwise be drawn between the header and the first
        // comment.
        commentList.setHeaderDividersEnabled(false);
    }

    /**
     * Parses the response's comments array into Comment objects, turns the empty-state image on or
     * off, adopts the server's reference ids, and in status context moves the status comment into
     * the header. It then hands the remaining comments to the adapter. Any exception along the way
     * is logged, and the list keeps what it showed before.
     */
    void loadComments(JSONObject json) {
        try {
            ArrayList<Comment> fetchedComments = new ArrayList<Comment>();
            JSONArray comments = json.getJSONArray("comments");
            // A single formatter parses every comment's date as a GMT "yyyy-MM-dd HH:mm:ss"
            // string.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            for (int i = 0; i < comments.length(); i++) {
                JSONObject nextComment = comments.getJSONObject(i);
                Comment comment = new Comment();
                comment.parse(nextComment, format);
                // Inserting at index 0 reverses the server's order: an array [A, B, C] becomes the
                // list [C, B, A].
                fetchedComments.add(0, comment);
            }

            // The count is taken before the status comment is removed, so in status context a
            // status with no replies still hides the empty image.
            if (fetchedComments.size() == 0) {
                showEmptyImage();
            } else {
                hideEmptyImage();
            }
            // A screen opened with only a commentId learns its reference ids here, and the next
            // post sends them.
            templateId = json.getInt("referenceTemplateId");
            moduleId = json.getInt("referenceModuleId");

            // the 1st item if we're in single item context is the status item
            if (templateId == 0) {
                // Because the list was reversed, this is the last element of the server array. It
                // is removed on every fetch, even when the header already exists.
                Comment comment = fetchedComments.get(0);
                fetchedComments.remove(0);
                // A refetch after posting finds the header already present and only replaces the
                // list contents below it.
                if (this.headerView == null) {
                    showStatusHeader(comment);
                    commentList.setAdapter(new CommentAdapter(this));
                }
            }

            // in item context, pass the last comment's key on to the item metadata; with no
            // comments left (the last one deleted) the emptied list is still shown
            else if (!fetchedComments.isEmpty()) {
                // The last entry of the reversed list is the first element of the server array.
                // Its key is saved as lastCommentKey in the item metadata.
                Comment comment = fetchedComments.get(fetchedComments.size() - 1);
                ItemMetadata metadata = AttendanceChecker.loadMetadata(this, this);
                metadata.lastCommentKey = comment.key;
                metadata.save(this);
            }

            // When headers exist, getAdapter returns the HeaderViewListAdapter wrapper rather than
            // the adapter that was set. If the adapter is of any other type, the comments are not
            // shown.
            ListAdapter wrapped = commentList.getAdapter();
            if (wrapped instanceof HeaderViewListAdapter) {
                CommentAdapter adapter = (CommentAdapter) ((HeaderViewListAdapter) wrapped).getWrappedAdapter();
                adapter.setComments(fetchedComments);
            } else if (wrapped instanceof CommentAdapter) {
                ((CommentAdapter) wrapped).setComments(fetchedComments);
            }
            commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } catch (Exception ex) {
            Logger.logInfo(ex.getMessage());
        }
    }

    /**
     * Offers View and Report for every comment, and adds Delete only when the stored publicId
     * equals the comment's authorId as a string.
     */
    void showCommentMenu(final Comment comment) {
        BottomSheet menu = BottomSheet.create(this);
        menu.addButton("View " + comment.authorName, "bi_41.png", new ViewCommentListener(this, comment));
        menu.addButton("Report This Comment", "bi_38.png", new ReportCommentListener(this, comment));

        // only allow deletion if the user created the comment
        if (ResourceStore.getInstance(this).getStringByKey("publicId").equals(comment.authorId)) {
            menu.addButton("Delete This Comment", "bi_38.png", new DeleteCommentListener(this, comment));
        }
        menu.show();
    }

    /**
     * Sends the text with the selected image and its rotation as a multipart upload, passing 1024
     * by 1024 limits to ImageUploader. CommentImageUploadCallback receives the outcome.
     */
    void postComment(String comment) {
        try {
            com.d.a.a.ae params = ResourceStore.createDefaultParams(this);
            params.a("refTemplateId", this.templateId);
            params.a("refModuleId", this.moduleId);
            params.a("text", comment);
            // The image branch of submitComment does not set the flag itself, so it is raised
            // here, when the upload actually starts.
            sending = true;
            ImageUploader.upload(this, ApiUrls.postCommentImageUrl,
                    imageUri, params, rotation, 1024.0F, 1024.0F, new CommentImageUploadCallback(this));
        } catch (Exception ex) {
            Logger.logInfo(ex.getMessage());
        }
    }

    /**
     * Builds the item header from ResourceStore strings and images, keyed by the current
     * templateId and moduleId. The title always comes from string 1.
     */
    private void addTemplateHeader() {
        ResourceStore resources = ResourceStore.getInstance(this);

        ViewGroup newHeader = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.list_t2l, null);
        this.headerView = newHeader;
        // Drops the header's bottom padding and keeps the others, so the first comment sits
        // directly under it.
        newHeader.setPadding(newHeader.getPaddingLeft(), newHeader.getPaddingTop(), newHeader.getPaddingRight(), 0);
        TextView title = (TextView) newHeader.findViewById(R.id.list_title);

        title.setText(resources.getString(this.templateId, this.moduleId, 1));
        // Template 22 gets a fixed placeholder image and a subtitle made from its parent item.
        // Every other template uses its own string 2 and image 1.
        if (this.templateId == 22) {
            ImageView thumb = (ImageView) newHeader.findViewById(R.id.list_image);
            thumb.setImageResource(R.drawable.blank_schedule);

            // look up the item, following a template 23 item on to the item it refers to
            MenuItem slot = EventStore.findParent(this, this.templateId, this.moduleId);
            // Only one extra step is taken: a parent with template 23 is replaced by its own
            // parent, and no further levels are followed.
            if (slot != null && slot.getTemplateId() == 23) {
                slot = EventStore.findParent(this, slot.getTemplateId(), slot.getModuleId());
            }
            // With no parent found the subtitle stays empty. Otherwise it is the parent's title, a
            // newline, then this item's formatted property range.
            String subtitle = "";
            if (slot != null) {
                subtitle += resources.getString(slot.getTemplateId(), slot.getModuleId(), 1) + "\n";
                subtitle += FormatUtils.formatPropertyRange(this.templateId, this.moduleId, resources);
            }
            TextView subtitleLabel = (TextView) newHeader.findViewById(R.id.list_subtitle);
            subtitleLabel.setText(subtitle);
        } else {
            TextView subtitle = (TextView) newHeader.findViewById(R.id.list_subtitle);
            subtitle.setText(resources.getString(this.templateId, this.moduleId, 2));
            String image = resources.getImage(this.templateId, this.moduleId, 1);
            if (!TextUtils.isEmpty(image)) {
                ImageView newImage = (ImageView) newHeader.findViewById(R.id.list_image);
                // No placeholder is given, so the view keeps its layout image until the thumbnail
                // loads.
                String thumbAddress = ApiUrls.moduleImageBase + "t_" + image;
                Picasso.with(this).load(thumbAddress).into(newImage);
            }
        }

        // Registered before the header is attached, so the listener runs on the header's first
        // draw pass.
        newHeader.getViewTreeObserver().addOnPreDrawListener(new DividerPreDrawListener(this));
        commentList.addHeaderView(newHeader);
        commentList.setHeaderDividersEnabled(false);
    }

    /**
     * Posts the reference ids, and the commentId when present, to the comments endpoint on a
     * background task. If the payload cannot be built, no request is sent.
     */
    final void fetchComments() {
        try {
            JSONObject payload = ResourceStore.createDefaultJson(CommentActivity.this);
            payload.put("refTemplateId", this.templateId);
            payload.put("refModuleId", this.moduleId);
            if (this.commentId != null) {
                payload.put("commentId", commentId);
            }
            new FetchCommentsTask(this, ApiUrls.getCommentsUrl).execute(new JSONObject[]{payload});
        } catch (Exception ex) {
        }
    }

    final void showError() {
        // An error dialog with a single Ok button and no action, showing label 54.
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("Error");
        dialog.setMessage(ResourceStore.getInstance(this).getLabel(54));
        dialog.hideCancelButton();
        dialog.setOkButton("Ok", null);
        dialog.show();
    }

    /**
     * A selected image takes priority and is sent even with empty text. Text alone is sent only
     * when it is non-empty, and empty text with no image does nothing.
     */
    final void submitComment(String comment) {
        if (!sending) {

            // if we have an image then we have to revert to multipart form post
            if (imageUri != null) {
                // The overlay appears now, but the upload is scheduled through DelayedSendRunnable
                // one second later.
                sendCommentDelayed(comment);
            }

            // or we'll go with posting the text alone
            else if (!TextUtils.isEmpty(comment)) {
                sending = true;
                try {
                    JSONObject payload = ResourceStore.createDefaultJson(CommentActivity.this);
                    payload.put("refTemplateId", this.templateId);
                    payload.put("refModuleId", this.moduleId);
                    payload.put("text", comment);
                    // The overlay is shown before the task starts, so the screen is covered for
                    // the whole request.
                    showSendingAnimation();
                    new CommentSubmitTask(this, ApiUrls.postCommentUrl).execute(new JSONObject[]{payload});
                } catch (Exception ex) {
                }
            }
        }
    }

    private void sendCommentDelayed(final String comment) {
        showSendingAnimation();
        Handler postHandler = new Handler();
        postHandler.postDelayed(new DelayedSendRunnable(this, comment), 1000);
    }

    /**
     * The overlay is made clickable so that it swallows taps while a send is running. It is
     * revealed from the centre of the send button, for example left 300, width 48 gives centerX
     * 324.
     */
    private void showSendingAnimation() {
        View sendingIndicator = findViewById(R.id.comment_sending);
        sendingIndicator.setClickable(true);
        sendingIndicator.setAlpha(1);
        sendingIndicator.setBackgroundColor(ResourceStore.getInstance(this).getColor(29));
        View starter = findViewById(R.id.comment_send);
        int centerX = starter.getLeft() + (starter.getWidth() / 2);
        int centerY = starter.getTop() + (starter.getHeight() / 2);
        AppUtils.revealViewAt(sendingIndicator, centerX, centerY);
    }

    final void hideSendingAnimation() {
        View sendingIndicator = findViewById(R.id.comment_sending);
        // The fade starts after one second, but clickability is turned off at once, so taps pass
        // through while the overlay is still fading.
        sendingIndicator.animate().setStartDelay(1000).alpha(0).start();
        sendingIndicator.setClickable(false);
    }

    /**
     * Ends a send: the overlay goes, and a sent comment clears the input and fetches the list
     * again.
     */
    final void finishSending(JSONObject response) {
        // The flag is cleared first, so after a failure the user can send again.
        sending = false;
        hideSendingAnimation();
        // Success requires a "response" value of 200. optInt gives 0 when the key is missing,
        // which shows the error dialog.
        if (response != null && response.optInt("response") == 200) {
            resetInput();
            // The input and image are cleared first, then the thread is fetched again so the new
            // comment appears.
            fetchComments();
        } else {
            showError();
        }
    }

    final void openFullImage(String imageKey) {
        Intent intent = new Intent(this, FullImageActivity.class);
        // The full-size address has no "t_" prefix, unlike the thumbnails shown in the list.
        String address = String.format(Locale.ENGLISH, ApiUrls.postImageFormat + "%s", ResourceStore.getInstance(this).projectId, imageKey);
        intent.putExtra("imageUrl", address);
        startActivity(intent);
    }

    final void showEmptyImage() {
        // Fades in over 300ms and resets the image to an 80dp square centred in its parent.
        noCommentsImage.animate().alpha(1).setDuration(300).start();
        int imageSize = AppUtils.dpToPx(80, this);

        // center the image in its parent
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        noCommentsImage.setLayoutParams(imageParams);
    }

    final void hideEmptyImage() {
        noCommentsImage.animate().alpha(0).setDuration(300).start();
    }

    @Override
    public int getModuleId() {
        return this.moduleId;
    }

    @Override
    public int getTemplateId() {
        return this.templateId;
    }

    /**
     * Returns the chosen profile id and this screen's stackId to the caller with RESULT_OK, then
     * closes.
     */
    public void returnProfileResult(String profileId) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("profileId", profileId);
        returnIntent.putExtra("stackId", this.stackId);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void processImage(Uri sourceUri) {
        imageSelector = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.image_selector, null);

        // size the image control container to the bottom bar's width
        int containerHeight = AppUtils.dpToPx(170, CommentActivity.this);
        View bottomBar = findViewById(R.id.comment_bottom);
        // getWidth is the laid-out width, so the selector matches the bar only once the bar has
        // been measured.
        RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(bottomBar.getWidth(), containerHeight);
        wrapperParams.addRule(RelativeLayout.ABOVE, R.id.comment_bottom);
        imageSelector.setLayoutParams(wrapperParams);
        RelativeLayout activityParent = (RelativeLayout) findViewById(R.id.comment_page);
        activityParent.addView(imageSelector);
        int tint = ResourceStore.getInstance(this).getColor(29);

        // set up the left rotate button
        ImageView left = (ImageView) imageSelector.findViewById(R.id.image_select_left);
        // The activity itself listens to all three buttons.
        left.setOnClickListener(this);
        Bitmap button = ImageLoader.decodeTinted(CommentActivity.this, R.drawable.rotate_left, tint);
        left.setImageBitmap(button);

        // set up the right rotate button
        ImageView right = (ImageView) imageSelector.findViewById(R.id.image_select_right);
        right.setOnClickListener(this);
        button = ImageLoader.decodeTinted(CommentActivity.this, R.drawable.rotate_right, tint);
        right.setImageBitmap(button);

        // set up the image remove button
        ImageView remove = (ImageView) imageSelector.findViewById(R.id.image_select_remove);
        remove.setOnClickListener(this);
        button = ImageLoader.decodeTinted(CommentActivity.this, R.drawable.remove, tint);
        remove.setImageBitmap(button);

        // decode a preview of the source image into the main control
        previewImage = (ImageView) imageSelector.findViewById(R.id.image_image);
        // Each newly picked image starts unrotated. The same rotation value is what postComment
        // later uploads with.
        rotation = 0;
        int previewSize = AppUtils.dpToPx(150, CommentActivity.this);
        try {
            Bitmap bitmap = BitmapLoader.decodeScaledBitmap(CommentActivity.this, sourceUri, previewSize, previewSize, rotation);
            previewImage.setImageBitmap(bitmap);
        } catch (Exception ex) {
            // A failed preview only shows a toast. The uri is still stored below, so the image can
            // still be sent.
            Toast.makeText(CommentActivity.this, "Phone has run out of memory and cannot show the image", Toast.LENGTH_LONG).show();
        }

        this.imageUri = sourceUri;
        // Kept invisible but laid out until RevealImageRunnable shows it.
        imageSelector.setVisibility(View.INVISIBLE);

        // wait a mo then show the image controller
        Handler postHandler = new Handler();
        postHandler.postDelayed(new RevealImageRunnable(this), 500);
    }

    /**
     * Clears the text, hides the keyboard and removes the selected image, leaving the screen ready
     * for the next comment.
     */
    public void resetInput() {
        this.commentText.setText("");
        hideKeyboard(this.commentList);
        removeImage();
    }
}
