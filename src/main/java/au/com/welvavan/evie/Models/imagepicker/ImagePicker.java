package au.com.welvavan.evie.Models.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Models.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Lets the user take a photo or choose an image, and hands it to the client: as its Uri, or
 * decoded (at most 1024 x 1024) when the picker is editable, for the client to change. The
 * activity passes its activity and permission results on to onActivityResult and
 * onRequestPermissionsResult.
 */
public class ImagePicker {

    static final int PICK_REQUEST = 71;
    static final int CAMERA_REQUEST = 72;

    private final Activity activity;
    private final ImagePickerClient client;
    private boolean editable = false;
    private File captureFile;

    public ImagePicker(Activity activity, ImagePickerClient client) {
        this.activity = activity;
        this.client = client;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Makes a fresh file for the camera to write its photo into.
     */
    public void prepare() {
        captureFile = new File(activity.getCacheDir(), "picked_image.jpg");
        captureFile.delete();
    }

    /**
     * Asks for the camera first; without it only the images on the device are offered.
     */
    public void show() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openChooser(true);
        } else {
            ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, CAMERA_REQUEST);
        }
    }

    private void openChooser(boolean withCamera) {
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null);
        if (withCamera) {
            if (captureFile == null) {
                prepare();
            }
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName(), captureFile));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camera });
        }
        activity.startActivityForResult(chooser, PICK_REQUEST);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_REQUEST) {
            openChooser(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * A result without data is the camera's photo.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_REQUEST || resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri image = data != null && data.getData() != null ? data.getData() : Uri.fromFile(captureFile);
        if (!editable) {
            client.onImageUriSelected(image);
            return;
        }
        try {
            client.onBitmapSelected(BitmapLoader.decodeScaledBitmap(activity, image, 1024, 1024, 0));
        } catch (IOException e) {
            Logger.logMessage(e.getMessage());
        }
    }
}
