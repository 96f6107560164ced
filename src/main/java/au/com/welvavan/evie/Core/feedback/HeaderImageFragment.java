/*
 * A page for picking and uploading a header image. loadContent opens the activity's image picker
 * after 300 ms, and onActionRequested reopens it at once. A picked bitmap is shown in the header
 * straight away. It is then uploaded with the project and profile ids under a loading message, and
 * HeaderUploadCallback receives the result. Image names arriving in onDataReceived are loaded from
 * the project URL. Both display paths act only when headerView is an ImageView.
 */
package au.com.welvavan.evie.Core.feedback;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Core.base.BasePageFragment;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.HeaderImageLoader;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.UserProfile;
import au.com.welvavan.evie.Models.imagepicker.ImagePicker;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerClient;
import au.com.welvavan.evie.Models.network.ImageUploader;
import au.com.welvavan.gkofy17.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderImageFragment extends BasePageFragment implements ImagePickerClient {

    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * fragment.
     */
    final Handler handler = new Handler();

    @Override
    protected void setupTitle() {
        setScreenTitle(ResourceStore.getInstance(getActivity()).getLabel(58));
    }

    @Override
    protected void configureHeader(RelativeLayout contentView, ScalableImageView headerImage, int bannerStyle) {
        headerImage.setImageResource(R.drawable.header_generic_2);
    }

    private void loadHeaderImage() {

        // The activity must be a BaseActivity or the cast throws. This fragment is the client that
        // receives the picked image.
        ImagePicker picker = ((BaseActivity)getActivity()).createImagePicker(this);
        picker.setEditable(true);
        picker.show();

    }

    @Override
    public void loadContent() {

        // The picker opens from the handler 300 ms after loadContent returns, not inside it.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadHeaderImage();
            }

        }, 300);

    }

    @Override
    public void onActionRequested(JSONObject postData) {
        loadHeaderImage();
    }

    @Override
    public void onBitmapSelected(Bitmap b) {

        // The local bitmap is shown before the upload starts, marked as not downloaded.
        showBitmap(b, false);

        final ResourceStore store = ResourceStore.getInstance(getActivity());

        showLoadingMessage(null);

        ImageUploader.upload(ApiUrls.HEADER_IMAGE_UPLOAD, b, store.projectId, UserProfile.getProfileId(getActivity(), store.projectId), new HeaderUploadCallback(this));

    }

    @Override
    public void onImageUriSelected(Uri u) {

    }

    public void showImageUrl(String imageUrl, boolean downloadWithCache) {

        if (headerView instanceof ImageView) {

            // Runs on the thread pool executor, so several loads can overlap. showBitmap uses
            // plain execute, which is serial on current Android versions.
            new HeaderImageLoader(getActivity(), ResourceStore.getInstance(getActivity()).getProjectUrl(), imageUrl, (ImageView) headerView, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        }

    }

    @Override
    public void onDataReceived(JSONObject postData) {

        try {

            // getString throws when "image" is missing, and the exception is only logged. An empty
            // value is skipped.
            String headerImage = postData.getString("image");
            if (!TextUtils.isEmpty(headerImage)) {
                showImageUrl(headerImage, true);
            }

        } catch(JSONException e) {
            Logger.logMessage(e.getMessage());
        }

    }

    public void showBitmap(Bitmap b, boolean imageWasDownloaded) {

        if (headerView instanceof ImageView) {
            new HeaderImageLoader(getActivity(), (ImageView)headerView, b, imageWasDownloaded).execute(new Void[0]);
        }

    }

}
