package au.com.welvavan.evie.Views;

/**
 * The scanner that a CameraOverlay's switch button talks to.
 */
public interface ScanCallback {

    void switchCamera();
}
