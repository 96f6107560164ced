package au.com.welvavan.evie.Models.imagepicker;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Hears the image an ImagePicker got.
 */
public interface ImagePickerClient {

    /**
     * The picked image, from a picker that is not editable.
     */
    void onImageUriSelected(Uri imageUri);

    /**
     * The picked image decoded, from an editable picker.
     */
    void onBitmapSelected(Bitmap bitmap);
}
