/*
 * Static builders that turn portal configuration into Android views: tiles from a ScreenConfig, a
 * three-button screen with an optional logo, a list header, a header with project tiles, and a
 * single main image. Each builder inflates or creates its root view. It makes that root 500dp wide
 * when modal and full width otherwise, and it builds a build-specific image sub URL that it passes
 * to ImageLoader. Clickable views share the caller's listener and carry a tag, either a
 * ScreenAction or a project id String, so the listener can tell them apart. The JSON-based
 * builders other than createDefaultView throw JSONException when a required key is absent.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.portal.ScreenAction;
import au.com.welvavan.evie.Models.portal.ScreenConfig;
import au.com.welvavan.gkofy17.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalUi {

    /**
     * Stacks a full-width image tile for each enabled ScreenAction that has an image, and puts an
     * empty spacer above a tile when its height is positive. Heights and ratios are in a 720-unit
     * design width. displayWidth is 500dp when modal and otherwise the screen width in pixels from
     * the default display.
     */
    public static View createPredefinedView(Context context, View.OnClickListener onClickListener, ScreenConfig screenConfig, boolean isModal) {

        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.portal_ui_predefined, null);

        int displayWidth;
        if (isModal) {
            displayWidth = AppUtils.dpToPx(500, context);
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            displayWidth = size.x;
        }

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(isModal ? displayWidth : RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (isModal) {
            rootParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        layout.setLayoutParams(rootParams);

        String imageSubUrl = String.format(Locale.ENGLISH, ApiUrls.imageUrlFormat, context.getString(R.string.buildId));

        LinearLayout predefinedAppHolder = (LinearLayout) layout.findViewById(R.id.portal_predefined_app_holder);
        LayoutAnimationController lac = AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout);
        predefinedAppHolder.setLayoutAnimation(lac);

        // On API 19 and newer, top padding equal to the status bar height keeps the first tile
        // below it.
        if (AppUtils.isApi19OrNewer()) {
            predefinedAppHolder.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
        }

        for (ScreenAction action : screenConfig.actions) {
            // A disabled action, or one with a null or empty imageUrl, adds nothing, not even its
            // spacer.
            if (action.enabled && !TextUtils.isEmpty(action.imageUrl)) {
                RelativeLayout.LayoutParams scalableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (action.height > 0) {
                    int height;
                    // Example: with action.height 72, 0.6944444 times 72 is just under 50, so the
                    // cast gives 49 before the dp conversion.
                    if (isModal) {
                        // 500dp modal width scaled from the 720 design width
                        height = AppUtils.dpToPx((int) (0.6944444F * action.height), context);
                    } else {
                        // Example: on a 1080px-wide screen, action.height 72 gives (1080 / 720) *
                        // 72 = 108px.
                        height = (int) ((displayWidth / 720f) * action.height);
                    }

                    View spacer = new View(context);
                    RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams(isModal ? AppUtils.dpToPx(500, context) :
                            RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    spacer.setLayoutParams(spacerParams);

                    predefinedAppHolder.addView(spacer);
                }
                ScalableImageView scalableImageView = new ScalableImageView(context);
                scalableImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Scale is relative to the same 720 design width; for example, scale 360 gives a
                // ratio of 0.5.
                scalableImageView.aspectRatio = action.scale / 720f;
                ImageLoader.loadImage(context, scalableImageView, action.imageUrl, imageSubUrl);
                scalableImageView.setLayoutParams(scalableParams);
                scalableImageView.fitToWidth = true;
                // The tag is the ScreenAction object itself, so the shared listener can read which
                // action was tapped.
                scalableImageView.setTag(action);
                scalableImageView.setClickable(true);
                scalableImageView.setOnClickListener(onClickListener);
                scalableImageView.setBackgroundResource(R.drawable.list_selector);
                scalableImageView.setAlpha(action.alpha);
                predefinedAppHolder.addView(scalableImageView);
            }
        }

        return layout;

    }

    /**
     * Builds the default screen with QR scan, enter code and view all buttons, which always get
     * the listener. Each button, and the logo, gets a remote image only when imageConfig has the
     * matching key with a non-empty string; a null imageConfig leaves the layout's own images. The
     * logo becomes clickable only when it has such an image and logoClickProject is present.
     */
    public static View createDefaultView(Context context, View.OnClickListener onClickListener, JSONObject imageConfig, boolean isModal) {

        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.portal_ui_default, null);

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(isModal ? AppUtils.dpToPx(500, context) :
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Unlike the other builders, the root is centred in its parent in both modal and
        // full-screen modes.
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(rootParams);

        LayoutAnimationController lac = AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout);
        layout.setLayoutAnimation(lac);

        ImageView qrScanButton = (ImageView) layout.findViewById(R.id.loader_button_qr);
        qrScanButton.setOnClickListener(onClickListener);
        if (imageConfig != null && imageConfig.has("imageScanQr")) {
            String url = null;
            // A JSONException leaves url null, and the isEmpty check then skips loading.
            try {
                url = imageConfig.getString("imageScanQr");
            } catch (JSONException e) {

            }
            if (!TextUtils.isEmpty(url)) {
                String urlSubDir = String.format(Locale.ENGLISH, ApiUrls.imageUrlFormat, context.getString(R.string.buildId));
                ImageLoader.loadImage(context, qrScanButton, url, urlSubDir);
            }
        }
        ImageView codeButton = (ImageView) layout.findViewById(R.id.loader_button_code);
        codeButton.setOnClickListener(onClickListener);
        if (imageConfig != null && imageConfig.has("imageEnterCode")) {
            String url = null;
            try {
                url = imageConfig.getString("imageEnterCode");
            } catch (JSONException e) {

            }
            if (!TextUtils.isEmpty(url)) {
                String urlSubDir = String.format(Locale.ENGLISH, ApiUrls.imageUrlFormat, context.getString(R.string.buildId));
                ImageLoader.loadImage(context, codeButton, url, urlSubDir);
            }
        }
        ImageView allButton = (ImageView) layout.findViewById(R.id.loader_button_all);
        allButton.setOnClickListener(onClickListener);
        if (imageConfig != null && imageConfig.has("imageViewAll")) {
            String url = null;
            try {
                url = imageConfig.getString("imageViewAll");
            } catch (JSONException e) {

            }
            if (!TextUtils.isEmpty(url)) {
                String urlSubDir = String.format(Locale.ENGLISH, ApiUrls.imageUrlFormat, context.getString(R.string.buildId));
                ImageLoader.loadImage(context, allButton, url, urlSubDir);
            }
        }
        if (imageConfig != null && imageConfig.has("imageLogo")) {
            String url = null;
            try {
                url = imageConfig.getString("imageLogo");
            } catch (JSONException e) {

            }
            if (!TextUtils.isEmpty(url)) {
                ImageView logoButton = (ImageView) layout.findViewById(R.id.loader_logo);
                String urlSubDir = String.format(Locale.ENGLISH, ApiUrls.imageUrlFormat, context.getString(R.string.buildId));
                ImageLoader.loadImage(context, logoButton, url, urlSubDir);
                if (imageConfig.has("logoClickProject")) {
                    try {
                        String projectId = imageConfig.getString("logoClickProject");
                        // Here the tag is a project id String rather than a ScreenAction.
                        logoButton.setTag(projectId);
                        logoButton.setOnClickListener(onClickListener);
                    } catch (JSONException e) {

                    }
                }
            }
        }

        return layout;

    }

    /**
     * Builds the list screen's header image from imageHeader, which is required. Its aspect ratio
     * is dimenHeader / 640, and the default of 300 gives 0.46875. No click listener is attached.
     */
    public static View createListView(Context context, JSONObject data, boolean isModal) throws JSONException {

        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.portal_ui_list, null);

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(isModal ? AppUtils.dpToPx(500, context) :
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (isModal) {
            rootParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        layout.setLayoutParams(rootParams);

        // Unlike the predefined builders, the status bar padding is applied to the root layout
        // itself.
        if (AppUtils.isApi19OrNewer()) {
            layout.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
        }

        String imageSubUrl = String.format(Locale.ENGLISH, ApiUrls.imageUrlFormat, context.getString(R.string.buildId));

        float fixedHeaderHeight = 300f;
        if (data.has("dimenHeader")) {
            // getInt throws JSONException if dimenHeader can't be read as an int.
            fixedHeaderHeight = data.getInt("dimenHeader");
        }
        ScalableImageView imageView = (ScalableImageView) layout.findViewById(R.id.portal_list_header);
        imageView.aspectRatio = fixedHeaderHeight / 640f;
        imageView.fitToWidth = true;
        ImageLoader.loadImage(context, imageView, data.getString("imageHeader"), imageSubUrl);

        LayoutAnimationController lac = AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout);
        layout.setLayoutAnimation(lac);

        return layout;

    }

    /**
     * Builds a header image followed by one clickable tile per entry in the required projects
     * array, all in one vertical holder. The header ratio is dimenHeader / 640 with a default of
     * 300, and the tile ratio is dimenTile / 640 with a default of 200, giving 0.3125. A project
     * without projectId throws, and that aborts the whole build.
     */
    public static View createPredefinedJsonView(Context context, View.OnClickListener onClickListener, JSONObject data, boolean isModal) throws JSONException {

        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.portal_ui_predefined, null);

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(isModal ? AppUtils.dpToPx(500, context) :
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (isModal) {
            rootParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        layout.setLayoutParams(rootParams);

        String imageSubUrl = String.format(Locale.ENGLISH, ApiUrls.imageUrlFormat, context.getString(R.string.buildId));

        JSONArray projects = data.getJSONArray("projects");

        LinearLayout predefinedAppHolder = (LinearLayout) layout.findViewById(R.id.portal_predefined_app_holder);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ScalableImageView scalableImageView = new ScalableImageView(context);
        scalableImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        float fixedHeaderHeight = 300f;
        float tileHeight = 200f;
        if (data.has("dimenHeader")) {
            fixedHeaderHeight = data.getInt("dimenHeader");
        }
        if (data.has("dimenTile")) {
            tileHeight = data.getInt("dimenTile");
        }
        scalableImageView.aspectRatio = fixedHeaderHeight / 640f;
        scalableImageView.fitToWidth = true;
        ImageLoader.loadImage(context, scalableImageView, data.getString("imageHeader"), imageSubUrl);
        scalableImageView.setLayoutParams(params);
        // The header is added before the loop, so it stays the first child above every tile.
        predefinedAppHolder.addView(scalableImageView);

        if (AppUtils.isApi19OrNewer()) {
            predefinedAppHolder.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
        }
        LayoutAnimationController lac = AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout);
        predefinedAppHolder.setLayoutAnimation(lac);

        for (int i = 0; i < projects.length(); i++) {
            JSONObject project = projects.getJSONObject(i);

            // A project without imageName passes an empty string to ImageLoader.
            String imageUrl = "";
            if (project.has("imageName")) {
                imageUrl = project.getString("imageName");
            }
            RelativeLayout.LayoutParams scalableParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ScalableImageView tile = new ScalableImageView(context);
            tile.setScaleType(ImageView.ScaleType.FIT_XY);
            tile.aspectRatio = tileHeight / 640f;
            ImageLoader.loadImage(context, tile, imageUrl, imageSubUrl);
            tile.setLayoutParams(scalableParams);
            tile.fitToWidth = true;
            // Each tile is tagged with its project id String for the shared click listener.
            tile.setTag(project.getString("projectId"));
            tile.setClickable(true);
            tile.setOnClickListener(onClickListener);
            tile.setBackgroundResource(R.drawable.list_selector);
            predefinedAppHolder.addView(tile);

        }

        return layout;

    }


    /**
     * Returns a single clickable image instead of an inflated layout, centred in its parent, 500dp
     * wide when modal, with height set by its content. Both dimenMain and imageMain are required.
     */
    public static View createMainView(Context context, View.OnClickListener onClickListener, JSONObject data, boolean isModal) throws JSONException {

        ScalableImageView imageView = new ScalableImageView(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(isModal ? AppUtils.dpToPx(500, context) :
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params);

        String imageSubUrl = String.format(Locale.ENGLISH, ApiUrls.imageUrlFormat, context.getString(R.string.buildId));

        float mainImageHeight = data.getInt("dimenMain");
        String mainImageUrl = data.getString("imageMain");

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Example: dimenMain 960 gives 960 / 640 = 1.5.
        imageView.aspectRatio = mainImageHeight / 640f;
        ImageLoader.loadImage(context, imageView, mainImageUrl, imageSubUrl);

        imageView.setClickable(true);
        imageView.setOnClickListener(onClickListener);

        Animation in = AnimationUtils.loadAnimation(context, R.anim.layout_in);
        imageView.startAnimation(in);

        return imageView;

    }

}
