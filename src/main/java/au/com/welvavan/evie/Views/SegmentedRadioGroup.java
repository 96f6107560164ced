/*
 * A horizontal RadioGroup whose setOptions builds one equal-width button per option, styled from
 * the colours stored by the setters; the FeedbackInput methods read the checked button.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.FeedbackInput;

/**
 * Options side by side as one bar; the chosen one takes the highlight colour. The answer is the
 * chosen option's index, e.g. "1" for Yes in { "No", "Yes" }.
 */
public class SegmentedRadioGroup extends RadioGroup implements FeedbackInput {
    /**
     * Shared by the background and text colour lists: checked first, then the empty set that
     * matches any state, so the first match picks the checked colour.
     */
    private static final int[][] STATES = { { android.R.attr.state_checked }, {} };

    private int buttonBackgroundColour;
    private int selectedTextColour;
    private int unselectedTextColour;
    private int highlightColour;

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setButtonBackgroundColour(int colour) {
        buttonBackgroundColour = colour;
    }

    public void setSelectedTextColour(int colour) {
        selectedTextColour = colour;
    }

    public void setUnselectedTextColour(int colour) {
        unselectedTextColour = colour;
    }

    public void setHighlightColour(int colour) {
        highlightColour = colour;
    }

    /**
     * Makes the buttons in the colours set before.
     */
    public void setOptions(String[] options) {
        // Old buttons are removed so a repeated call replaces the options; colours are read only
        // here, so later setter calls leave built buttons unchanged.
        removeAllViews();
        int padding = AppUtils.dpToPx(10, getContext());
        for (String option : options) {
            RadioButton button = new RadioButton(getContext());
            // A null button drawable hides the radio circle, leaving only the coloured background.
            button.setButtonDrawable((Drawable) null);
            StateListDrawable background = new StateListDrawable();
            background.addState(STATES[0], new ColorDrawable(highlightColour));
            background.addState(STATES[1], new ColorDrawable(buttonBackgroundColour));
            button.setBackground(background);
            button.setTextColor(new ColorStateList(STATES, new int[] { selectedTextColour, unselectedTextColour }));
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, padding, 0, padding);
            button.setText(option);
            // Width 0 with weight 1 gives each button an equal share, e.g. a third each for three
            // options.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public boolean hasAnswer() {
        return getCheckedRadioButtonId() != NO_ID;
    }

    @Override
    public void clearAnswer() {
        clearCheck();
    }

    @Override
    public String getData() {
        // The index follows setOptions order, so the first option gives "0".
        return String.valueOf(indexOfChild(findViewById(getCheckedRadioButtonId())));
    }
}
