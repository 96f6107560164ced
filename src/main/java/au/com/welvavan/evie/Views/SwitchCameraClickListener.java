package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * The overlay's switch button changes between the front and back camera.
 */
class SwitchCameraClickListener implements View.OnClickListener {
    final CameraOverlay overlay;

    SwitchCameraClickListener(CameraOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        overlay.owner.switchCamera();
    }
}
