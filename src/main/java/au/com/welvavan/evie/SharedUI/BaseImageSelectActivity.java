/*
 * Base for screens where the user picks an image, previews it, turns it in 90-degree steps and
 * removes it. Subclasses assign previewImage and imageSelector and implement processImage. An
 * ImagePicker is created in onCreate and receives the forwarded activity and permission results.
 * It calls back onImageUriSelected, which stores the uri and passes it to processImage. Rotation
 * is only applied to the preview view and is kept as a running total in rotation.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.imagepicker.ImagePicker;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerClient;
import au.com.welvavan.gkofy17.R;

public abstract class BaseImageSelectActivity extends android.support.v4.app.FragmentActivity implements ImagePickerClient, View.OnClickListener {

    protected Uri imageUri;
    protected ImageView previewImage;
    protected RelativeLayout imageSelector;
    protected int rotation = 0;
    protected String tempFileName = "tempfile_name.jpg";
    protected ImagePicker imagePicker = null;

    @Override
    public void onImageUriSelected(Uri imageUri) {

        this.imageUri = imageUri;

        try {
            // Any exception from processImage is printed and swallowed, so imageUri stays set even
            // when processing failed.
            processImage(this.imageUri);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBitmapSelected(Bitmap bitmap) {

    }

    protected void hideKeyboard(View v){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    protected abstract void processImage(Uri imageUri);

    protected void rotateImage(int degrees){

        // The total is never wrapped, and animate().rotation sets an absolute angle, so three
        // right turns and one left turn leave the preview at 180 degrees after a 200 ms animation.
        rotation = rotation + degrees;

        if(previewImage != null)
            previewImage.animate().rotation(rotation).setDuration(200).start();
    }

    boolean isTablet(){
        return getResources().getBoolean(R.bool.is_tablet);
    }

    protected void removeImage(){
        // The uri is cleared at once. The selector then fades out while sliding 200 dp left, and
        // ImageRemoveAnimatorListener receives the animation's events.
        this.imageUri = null;
        if(imageSelector != null)
            imageSelector.animate().alpha(0).translationX(AppUtils.dpToPx(-200, this)).setListener(new ImageRemoveAnimatorListener(this));
    }

    protected void startImagePicker(){

        // onCreate normally sets the picker already; this only creates one if none exists.
        if(imagePicker == null)
            imagePicker = new ImagePicker(this, this);

        imagePicker.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped here and never reach the picker.
        if(resultCode == RESULT_OK)
            imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.image_select_left){
            rotateImage(-90);
        } else
        if(view.getId() == R.id.image_select_right){
            rotateImage(90);
        } else
        if(view.getId() == R.id.image_select_remove){
            removeImage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        imagePicker = new ImagePicker(this, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(imagePicker != null) {
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
