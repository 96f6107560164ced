/*
 * Shows a barcode scanner in a dimmed dialog. The preview box is sized to the camera's preview
 * aspect ratio and the screen's shorter side. The constructor detects front and back cameras,
 * opens camera 0 briefly to read its supported preview sizes, and builds the centred container.
 * show() starts the preview and dismiss() or Back stops it. A decoded result flows from the
 * scanner through handleResult into the abstract onScanned. switchCamera toggles between camera
 * ids 0 and 1 and stores the choice in a preference, which the next dialog reads back as its
 * starting camera.
 */
package au.com.welvavan.evie.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.CameraSizeChooser;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.gkofy17.R;
import com.google.zxing.Result;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public abstract class CameraScannerDialog extends Dialog implements ScanCallback, ZXingScannerView.ResultHandler {

    /**
     * Created once per dialog; startPreview adds it to previewContainer and stopPreview removes
     * it, so the pair must stay balanced.
     */
    private CameraOverlay preview;
    private FrameLayout previewContainer;

    private Camera camera;

    private String resultText;

    private boolean autoScan = false;
    private boolean beepEnabled = false;

    private boolean cameraAvailable = false;
    private boolean hasFrontCamera = false;
    private boolean hasBackCamera = false;
    /**
     * Only 0 or 1 are written by switchCamera; the constructor restores the last saved value from
     * the same preference key.
     */
    private int cameraId = 0;
    private boolean landscape;

    public abstract void onScanned(CameraScannerDialog sender, String result);

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public CameraScannerDialog(Context context, boolean landscape) {
        super(context, R.style.DoNotDim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x88000000));

        this.landscape = landscape;
        this.detectCameras();

        // detectCameras must run first, because the switch button is only shown when both a front
        // and a back camera were found.
        preview = new CameraOverlay(getContext(), this, (hasBackCamera && hasFrontCamera));
        cameraId = AppUtils.getIntPreference(getContext(), "0");

        // The camera is opened only to read its preview sizes and is released straight after, so
        // the scanner view can open the camera itself later.
        camera = CameraScannerDialog.openCamera();
        // These defaults apply when no camera could be opened; they give a ratio of 1, so the
        // preview box becomes square.
        float previewWidth = 500;
        float previewHeight = 500;
        if (camera != null) {
            Camera.Size size = CameraSizeChooser.chooseSize(camera.getParameters().getSupportedPreviewSizes());
            previewWidth = size.width;
            previewHeight = size.height;
        }
        // When openCamera returned null, release throws into the empty catch; either way camera
        // ends up null.
        try {
            camera.release();
        } catch (Exception e) {
            // Do Nothing
        } finally {
            camera = null;
        }

        int screenHeight;
        int screenWidth;

        Point size = new Point();
        Display display = getWindow().getWindowManager().getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            Display d = getWindow().getWindowManager().getDefaultDisplay();
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }

        if (AppUtils.isValidUuid(AppUtils.getProjectId(context))) {
            ResourceStore store = ResourceStore.getInstance(context);
            // Setting 17 is read only when the project id is a valid UUID; otherwise beepEnabled
            // stays false.
            beepEnabled = store.isSetting2(17);
        }

        // For example, a 1280x720 preview gives about 1.78. On a 1080x1920 screen, boxSize is 972,
        // so landscape is 1728 wide by 972 high and portrait is 972 by 1728.
        float previewRatio = previewWidth / previewHeight;
        int boxSize = (int) (Math.min(screenWidth, screenHeight) * 0.9f);

        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        previewContainer = new FrameLayout(getContext());
        RelativeLayout.LayoutParams params;
        // The ratio always stretches the long dimension: the width in landscape and the height in
        // portrait.
        if (landscape) {
            params = new RelativeLayout.LayoutParams((int) (previewRatio * boxSize), boxSize);
        } else {
            params = new RelativeLayout.LayoutParams(boxSize, (int) (previewRatio * boxSize));
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewContainer.setLayoutParams(params);

        layout.addView(previewContainer);

        this.setContentView(layout);
    }

    /**
     * Returns null instead of throwing when camera 0 cannot be opened, logging the reason.
     */
    public static Camera openCamera () {
        Camera camera = null;
        try {
            camera = android.hardware.Camera.open(0);
        } catch (Exception e) {
            Log.i("ACMEAPP", "NO CAMERA: " + e.getMessage());
        }
        return camera;
    }

    /**
     * Bases the flags on the package manager's declared camera features, not on a count of
     * openable cameras.
     */
    private void detectCameras() {
        PackageManager pm = getContext().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            cameraAvailable = true;
            hasFrontCamera = true;
        }
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            cameraAvailable = true;
            hasBackCamera = true;
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        resultText = rawResult.getText();
        onScanned(this,resultText);
    }

    /**
     * The preview is added to the container on every call; stopPreview takes it out again. show()
     * catches any exception from here, shows a toast and dismisses.
     */
    public void startPreview() {
        if (hasFrontCamera || hasBackCamera) {
            preview.setResultHandler(this);
            preview.startCamera(cameraId);
            previewContainer.addView(preview);
        }
    }

    public void stopPreview() {
        preview.stopCamera();
        previewContainer.removeView(preview);
    }

    @Override
    public void switchCamera() {
        // Only runs with both cameras present. It stops the scanner, pauses the calling thread 200
        // ms, flips the id, saves it and restarts. Any exception is logged, which can leave the
        // camera stopped.
        if (hasFrontCamera && hasBackCamera) {
            try {
                preview.stopCamera();

                Thread.sleep(200);

                if (cameraId==0) {
                    cameraId = 1;
                } else {
                    cameraId = 0;
                }
                AppUtils.putIntPreference(getContext(), "0", cameraId);

                preview.startCamera(cameraId);

            } catch (Exception e) {
                Logger.logMessage(e.getMessage());
            }
        }
    }

    @Override
    public void dismiss() {
        // Stops the camera before the dialog goes away; the Back handler does the same, since it
        // may close the dialog without going through this override.
        stopPreview();
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        stopPreview();
        super.onBackPressed();
    }

    @Override
    public void show() {
        // The dialog is shown before the preview starts. A failure then shows a toast and
        // dismisses, and dismiss stops the preview again.
        super.show();
        try {
            this.startPreview();
        } catch (Exception e) {
            Toast.makeText(getContext(),"Unable to start Scanner", Toast.LENGTH_LONG).show();
            this.dismiss();
        }
    }
}
