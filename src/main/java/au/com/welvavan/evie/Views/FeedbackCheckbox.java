package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.gkofy17.R;

/**
 * FeedbackCheckbox UI element.
 */
public class FeedbackCheckbox extends LinearLayout {
    private TextView label;
    private CheckBox checkBox;
    private String key;

    /**
     * Creates a new instance of the FeedbackCheckbox element.
     *
     * @param context - the current context of the activity.
     */
    public FeedbackCheckbox(Context context) {
        super(context);

        this.init();
    }

    /**
     * Initialises the component.
     */
    private void init() {
        // inflate the layout
        inflate(getContext(), R.layout.core_feedback_checkbox, this);

        // Get the checkbox and textview from the component layout
        this.label = (TextView) this.findViewById(R.id.text_view);
        this.checkBox = (CheckBox) this.findViewById(R.id.checkbox);

        // Tint the checkbox drawable with the app colour
        try {
            Drawable btnCheckedImage;

            // From Lollipop on, the theme-aware overload is used with no theme. Older versions use
            // the deprecated call.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                btnCheckedImage = getResources().getDrawable(R.drawable.feedback_checkbox, null);
            } else {
                btnCheckedImage = getResources().getDrawable(R.drawable.feedback_checkbox);
            }

            // MULTIPLY scales each pixel by colour 11, so white areas take that colour and black
            // areas stay black.
            btnCheckedImage.setColorFilter(new PorterDuffColorFilter(ResourceStore.getInstance(getContext()).getColor(11), PorterDuff.Mode.MULTIPLY));

            this.checkBox.setButtonDrawable(btnCheckedImage);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Set the key to null
        this.key = null;

        // Rounded background
        GradientDrawable shape = new GradientDrawable();
        // Corners are 5dp, converted to pixels, and the fill is colour 30 from the store.
        shape.setCornerRadius(AppUtils.dpToPx(5, getContext()));
        shape.setColor(ResourceStore.getInstance(getContext()).getColor(30));
        // setBackground needs API 16. Older versions use the deprecated setter.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(shape);
        } else {
            setBackgroundDrawable(shape);
        }
    }

    /**
     * Returns if the checkbox is checked.
     *
     * @return true for checked.
     */
    public boolean isChecked() {
        // This returns false if the checkbox view was not found in the layout.
        if (this.checkBox != null) {
            return this.checkBox.isChecked();
        }
        return false;
    }

    /**
     * Returns the 'key' for the checkbox.
     *
     * @return string as the key.
     */
    public String getKey() {
        // The key stays null until setKey is called.
        return this.key;
    }

    /**
     * Gets the string value for the checkbox based on if it is checked.
     *
     * @return "0" for unchecked and "1" for checked.
     */
    public String getValue() {
        return this.isChecked() ? "1" : "0";
    }


    /**
     * Sets the checked state for the checkbox.
     *
     * @param checked - the checked state.
     */
    public void setChecked(boolean checked) {
        // If the checkbox view is missing, this does nothing.
        if (this.checkBox != null) {
            this.checkBox.setChecked(checked);
        }
    }

    /**
     * Sets the key for the checkbox.
     *
     * @param key - the key to set for the checkbox.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Sets the label text for the checkbox.
     *
     * @param text - the label text for the checkbox.
     */
    public void setText(String text) {
        this.label.setText(text);
    }
}
