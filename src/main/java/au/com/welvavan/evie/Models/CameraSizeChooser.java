package au.com.welvavan.evie.Models;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera preview size the scanner sizes its window by.
 */
public class CameraSizeChooser {

    /**
     * The largest size by area, which has the sensor's full aspect ratio.
     */
    public static Camera.Size chooseSize(List<Camera.Size> sizes) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (size.width * size.height > best.width * best.height) best = size;
        }
        return best;
    }
}
