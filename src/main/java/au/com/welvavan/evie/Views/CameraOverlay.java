/*
 * Extends the ZXing scanner view with its own overlay views: a centred crosshair, a centred star
 * image and an optional bottom switch-camera button. setAutoFocus finds the scanner's
 * RelativeLayout child, hides the shaded viewfinder and creates the overlay views. Until it has
 * run, the view fields are null, which is why stopCamera and onPreviewFrame check them. Frames
 * drive visibility: the first preview frame shows the crosshair and switch button, and stopCamera
 * hides them again and clears previewReady. The owner ScanCallback is handed nothing directly
 * here; the switch button's click listener receives this overlay.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.gkofy17.R;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Camera Overlay
 */
public class CameraOverlay extends ZXingScannerView {
    RelativeLayout overlayLayout;
    public ImageView starView;
    ImageView crosshairView;
    ImageButton switchButton;

    /**
     * True from the first preview frame after a start until the next stopCamera.
     */
    boolean previewReady = false;
    private boolean showSwitch = false;

    ScanCallback owner;

    public CameraOverlay(Context context, ScanCallback owner, boolean withSwitch) {
        super(context);
        this.owner = owner;
        // Decides only whether setAutoFocus adds the switch button; the crosshair and star are
        // always added there.
        this.showSwitch = withSwitch;
    }

    @Override
    public void stopCamera() {
        super.stopCamera();

        this.previewReady = false;

        if (crosshairView != null) {
            crosshairView.setVisibility(View.INVISIBLE);
        }

        if (switchButton != null) {
            switchButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void startCamera(int cameraId) {
        // On a device that reports no cameras, nothing starts, so no frames arrive and the overlay
        // views stay hidden.
        if (Camera.getNumberOfCameras() != 0) {

            super.startCamera(cameraId);
        }
    }

    /**
     * The star is sized at 250dp square, centred, and left invisible; this class never makes it
     * visible.
     */
    public void addStarView() {
        this.starView = new ImageView(this.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.dpToPx(250, getContext()), AppUtils.dpToPx(250, getContext()));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.starView.setBackgroundResource(R.drawable.feedback_star);
        this.starView.setVisibility(View.INVISIBLE);
        this.starView.setLayoutParams(params);
        this.overlayLayout.addView(this.starView);
    }

    /**
     * The button is 50dp square, centred horizontally, aligned to the bottom with a 10dp bottom
     * margin. It is only added when the constructor's withSwitch flag was true.
     */
    public void addSwitchButton() {
        this.switchButton = new ImageButton(this.getContext());
        this.switchButton.setBackgroundResource(R.drawable.switch_camera_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.dpToPx(50, getContext()), AppUtils.dpToPx(50, getContext()));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, AppUtils.dpToPx(10, getContext()));
        this.switchButton.setLayoutParams(params);
        this.overlayLayout.addView(this.switchButton);

        this.switchButton.setOnClickListener(new SwitchCameraClickListener(this));
    }

    /**
     * The crosshair is 200dp square and centred, so it sits inside the 250dp star area.
     */
    public void addCrosshairView() {
        this.crosshairView = new ImageView(this.getContext());
        this.crosshairView.setBackgroundResource(R.drawable.crosshair);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.dpToPx(200, getContext()), AppUtils.dpToPx(200, getContext()));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.crosshairView.setLayoutParams(params);

        this.overlayLayout.addView(this.crosshairView);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        super.onPreviewFrame(data, camera);

        // Set after the superclass has handled the frame, so the flag only turns true once a frame
        // has actually been delivered.
        this.previewReady = true;

        try {
            if (this.crosshairView != null) {
                this.crosshairView.setVisibility(View.VISIBLE);
            }

            if (this.switchButton != null) {
                this.switchButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void setAutoFocus(boolean state) {
        super.setAutoFocus(state);

        // Hide the shaded viewfinder and keep the layout for the overlay views
        int count = this.getChildCount();
        for (int i=0;i<count;i++) {
            View view = this.getChildAt(i);
            // overlayLayout must be found here before the add methods run, because each of them
            // adds its view to it.
            if (view instanceof RelativeLayout) this.overlayLayout = (RelativeLayout) view;
            if (view instanceof ViewFinderView) view.setVisibility(View.INVISIBLE);
        }

        if (this.showSwitch) this.addSwitchButton();
        this.addCrosshairView();
        this.addStarView();
    }
}
