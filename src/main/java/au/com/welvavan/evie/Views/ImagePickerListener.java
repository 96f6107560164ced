package au.com.welvavan.evie.Views;

/**
 * Opens the image picker for a FeedbackImage, which then receives the image picked.
 */
public interface ImagePickerListener {

    void requestImage(FeedbackImage image);
}
