/*
 * Composes a new status post on a screen that opens over a feed's post box. onCreate places a
 * white copy of that box at the position and size passed in the intent extras, then hands it to
 * FocusCommentRunnable after 200ms. submitPost sends the text as JSON, or, when an image has been
 * picked, as a multipart upload, with both reference ids set to 0. finishPosting closes the screen
 * a second after a success; after a failure it clears the sending flag and the overlay and shows a
 * toast.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AchievementTracker;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.network.ImageUploader;
import au.com.welvavan.evie.Views.CircleButtonView;
import au.com.welvavan.gkofy17.R;

import org.json.JSONObject;

public class PostStatusActivity extends BaseImageSelectActivity {

    /**
     * Guards submitPost while a request is in flight. It is cleared only after a failed post.
     */
    boolean sending = false;
    AchievementTracker tracker;

    final void onPostStarted() {
    }

    final void onPostFinished() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusBarHeight = 0;
        // The status bar height is looked up by its system resource name and stays 0 if that
        // resource is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Before KitKat, and on tablets, the measured height is kept. Otherwise the translucent
        // status bar lets content start at the very top of the screen, so no offset is needed.
        if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) || getResources().getBoolean(R.bool.is_tablet)) {

        } else {

            // KitKat and later phones span the whole screen including the status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarHeight = 0;
        }

        setContentView(R.layout.new_status_activity);
        Intent incoming = getIntent();
        int commentX = incoming.getIntExtra("sharedX", 0);
        int commentY = incoming.getIntExtra("sharedY", 0);
        int commentW = incoming.getIntExtra("sharedW", 0);
        int commentH = incoming.getIntExtra("sharedH", 0);
        int touchX = incoming.getIntExtra("touchX", 0);
        int touchY = incoming.getIntExtra("touchY", 0);
        RelativeLayout fauxBox = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_feed_post_status, null);
        EditText text = (EditText) fauxBox.findViewById(R.id.comment_text);
        text.setHint(ResourceStore.getInstance(this).getLabel(80));
        // Hidden until FocusCommentRunnable runs, which receives the original touch point.
        fauxBox.setVisibility(View.INVISIBLE);
        int boxHeight = AppUtils.dpToPx(100, this);
        // The copy keeps the original box's width but is 100dp tall.
        RelativeLayout.LayoutParams fauxParams = new RelativeLayout.LayoutParams(commentW, boxHeight);
        // Lifts the taller box so that its bottom lines up with the original's. For example, y
        // 800, status 50, height 150 and a 300px box give a top margin of 600 and a bottom of 900.
        fauxParams.setMargins(commentX, commentY - statusBarHeight - (boxHeight - commentH), 0, 0);
        fauxBox.setLayoutParams(fauxParams);
        fauxBox.setBackgroundColor(Color.WHITE);
        RelativeLayout holder = (RelativeLayout) findViewById(R.id.new_status_holder);
        holder.addView(fauxBox);
        Handler postHandler = new Handler();
        postHandler.postDelayed(new FocusCommentRunnable(this, fauxBox, touchX, touchY), 200);
        CircleButtonView send = (CircleButtonView) findViewById(R.id.comment_send);
        send.setClickable(true);
        send.setOnClickListener(new PostStatusClickListener(this));

        // listen for use of the photo selector
        findViewById(R.id.comment_pic).setOnClickListener(new PicClickListener(this));
        tracker = new AchievementTracker(this);
    }

    /**
     * A picked image always goes by multipart, even with empty text. Text alone must be non-empty,
     * and with neither nothing is sent.
     */
    void submitPost(String status) {
        if (!sending) {

            // the request will be a multipart POST
            if (imageUri != null) {
                postWithImage(status);
            }

            // or we'll go with a plain POST
            else if (!TextUtils.isEmpty(status)) {
                sending = true;
                try {
                    JSONObject payload = ResourceStore.createDefaultJson(this);
                    // Both reference ids are 0, the same values CommentActivity uses for status
                    // context.
                    payload.put("refTemplateId", 0);
                    payload.put("refModuleId", 0);
                    payload.put("text", status);
                    showLoading();
                    new PostStatusTask(this, ApiUrls.postCommentUrl).execute(new JSONObject[]{payload});
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Shows the loading overlay, raises the flag and uploads the image with its rotation, passing
     * 1024 by 1024 limits. PostImageUploadCallback receives the outcome.
     */
    private void postWithImage(String status) {
        try {
            com.d.a.a.ae params = ResourceStore.createDefaultParams(this);
            params.a("refTemplateId", 0);
            params.a("refModuleId", 0);
            params.a("text", status);
            showLoading();
            sending = true;
            ImageUploader.upload(this, ApiUrls.postCommentImageUrl, imageUri, params, rotation, 1024.0F, 1024.0F, new PostImageUploadCallback(this));
        } catch (Exception ex) {
        }
    }

    /**
     * A sent post closes the screen; a failed one takes the overlay away and says so.
     */
    final void finishPosting(JSONObject response) {
        // Success requires "response" to equal 200, and a missing key counts as a failure.
        if (response != null && response.optInt("response") == 200) {
            finishAfterDelay();
        } else {
            // The flag is cleared only here. After a success it stays set until the screen closes,
            // so the post cannot be sent twice.
            sending = false;
            findViewById(R.id.comment_loading).setVisibility(View.INVISIBLE);
            Toast.makeText(this, ResourceStore.getInstance(this).getLabel(54), Toast.LENGTH_LONG).show();
        }
    }

    final void finishAfterDelay() {
        // The shared store's revision is set to 1 before the delayed close.
        ResourceStore.getInstance(this).revision = 1;
        Handler postHandler = new Handler();
        postHandler.postDelayed(new PostStatusFinishRunnable(this), 1000);
    }

    private void showLoading() {

        // reveal the loading overlay from the send button
        View loader = findViewById(R.id.comment_loading);
        // The overlay takes colour 29 and is revealed from the centre of the send button, whose
        // position is measured in its parent.
        loader.setBackgroundColor(ResourceStore.getInstance(this).getColor(29));
        View starter = findViewById(R.id.comment_send);
        int centerX = starter.getLeft() + (starter.getWidth() / 2);
        int centerY = starter.getTop() + (starter.getHeight() / 2);
        AppUtils.revealViewAt(loader, centerX, centerY);
    }

    @Override
    protected void processImage(Uri sourceUri) {
        // Unlike the comment screen, the selector is placed below the send bar and aligned with
        // its left edge.
        imageSelector = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.image_selector_bottom, null);

        // size the image control container to the bottom bar's width
        int containerHeight = AppUtils.dpToPx(170, PostStatusActivity.this);
        RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(findViewById(R.id.comment_bottom).getWidth(), containerHeight);
        wrapperParams.addRule(RelativeLayout.BELOW, R.id.comment_bottom);
        wrapperParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.comment_bottom);
        imageSelector.setLayoutParams(wrapperParams);
        RelativeLayout activityParent = (RelativeLayout) findViewById(R.id.new_status_holder);
        activityParent.addView(imageSelector);
        int tint = ResourceStore.getInstance(this).getColor(29);

        // set up the left rotate button
        ImageView left = (ImageView) imageSelector.findViewById(R.id.image_select_left);
        left.setOnClickListener(this);
        Bitmap button = ImageLoader.decodeTinted(PostStatusActivity.this, R.drawable.rotate_left, tint);
        left.setImageBitmap(button);

        // set up the right rotate button
        ImageView right = (ImageView) imageSelector.findViewById(R.id.image_select_right);
        right.setOnClickListener(this);
        button = ImageLoader.decodeTinted(PostStatusActivity.this, R.drawable.rotate_right, tint);
        right.setImageBitmap(button);

        // set up the image remove button
        ImageView remove = (ImageView) imageSelector.findViewById(R.id.image_select_remove);
        remove.setOnClickListener(this);
        button = ImageLoader.decodeTinted(PostStatusActivity.this, R.drawable.remove, tint);
        remove.setImageBitmap(button);

        // decode a preview of the source image into the main control
        previewImage = (ImageView) imageSelector.findViewById(R.id.image_image);
        rotation = 0;
        // The preview is bounded at 120dp and always decoded with rotation 0.
        int previewSize = AppUtils.dpToPx(120, PostStatusActivity.this);
        try {
            // A failed decode leaves the preview empty without any message, but the uri is still
            // stored and will be uploaded.
            Bitmap bitmap = BitmapLoader.decodeScaledBitmap(PostStatusActivity.this, sourceUri, previewSize, previewSize, 0);
            previewImage.setImageBitmap(bitmap);
        } catch (Exception ex) {
        }
        this.imageUri = sourceUri;
        imageSelector.setVisibility(View.INVISIBLE);

        // wait a mo then show the image controller
        Handler postHandler = new Handler();
        postHandler.postDelayed(new RevealImageRunnable(this), 500);
    }
}
