/*
 * An image view that acts as a feedback answer. It shows a placeholder drawable until an image is
 * picked, and a tap asks the attached ImagePickerListener to pick one. The chosen Uri comes back
 * through setSelectedImage, which stores it as the answer and shows it as a scaled bitmap.
 * hasAnswer and clearAnswer both work from that stored Uri, and the answer is read through getUri
 * rather than getData.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Models.FeedbackInput;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

public class FeedbackImage extends ImageView implements FeedbackInput {

    private Uri imageUri;
    private ImagePickerListener imageSelectionLauncher;
    public MenuItem feedbackItem;

    public FeedbackImage(Context context) {
        super(context);
        showPlaceholder();
    }

    public FeedbackImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        showPlaceholder();
    }

    public FeedbackImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        showPlaceholder();
    }

    private void showPlaceholder() {
        setImageResource(R.drawable.feedback_select_image);
    }

    /**
     * Without a launcher set through setImageSelectionLauncher, a tap does nothing.
     */
    private void launchImageSelection() {
        if (imageSelectionLauncher != null) imageSelectionLauncher.requestImage(this);
    }

    @Override
    public boolean hasAnswer() {
        return imageUri != null;
    }

    @Override
    public void clearAnswer() {
        imageUri = null;
        showPlaceholder();
    }

    @Override
    public String getData() {
        // An image answer has no text form; it is exposed through getUri instead.
        return null;
    }

    public Uri getUri() {
        return imageUri;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN is consumed by returning true without calling super, so the view keeps
        // getting the gesture and receives the ACTION_UP that opens the picker; any other action
        // goes to ImageView's own handling.
        boolean result = true;
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                launchImageSelection();
            } else {
                result = super.onTouchEvent(event);
            }
        }
        return result;
    }

    public void setImageSelectionLauncher(ImagePickerListener launcher) {
        imageSelectionLauncher = launcher;
    }

    /**
     * The Uri is stored before decoding, so hasAnswer() stays true even if the bitmap cannot be
     * shown.
     */
    public void setSelectedImage(Uri pickedImageUri) {
        imageUri = pickedImageUri;
        try {
            // decode a scaled bitmap from the selected image
            int maxSize = AppUtils.dpToPx(150, getContext());
            try {
                setImageBitmap(BitmapLoader.decodeScaledBitmap(getContext(), pickedImageUri, maxSize, maxSize, 0));
            } catch (Exception error) {
                error.printStackTrace();
                Toast.makeText(getContext(), "Phone has ran out of memory and cannot show the image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception error) {
            Logger.logMessage("FeedbackImage: " + error.getMessage());
        }
    }

}
