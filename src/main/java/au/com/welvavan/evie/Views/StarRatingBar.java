package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.FeedbackInput;
import au.com.welvavan.evie.Models.ImageLoader;

/**
 * A row of five stars; tapping a star rates it and the stars before it.
 */
public class StarRatingBar extends LinearLayout implements FeedbackInput {
    static final int STAR_COUNT = 5;

    private int starRes;
    private int selectedRes;
    private int selectedColour;
    private int rating = 0;

    public StarRatingBar(Context context) {
        super(context);
    }

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The images of an unrated and a rated star, the colour rated stars are tinted with and the
     * background colour of the bar. refresh() applies them.
     */
    public void setup(int starRes, int selectedRes, int selectedColour, int background) {
        this.starRes = starRes;
        this.selectedRes = selectedRes;
        this.selectedColour = selectedColour;
        setBackgroundColor(background);
    }

    /**
     * Builds the stars on the first call and shows the rating.
     */
    public void refresh() {
        if (getChildCount() == 0) {
            setOrientation(HORIZONTAL);
            for (int i = 1; i <= STAR_COUNT; i++) {
                ImageView star = new ImageView(getContext());
                star.setScaleType(ImageView.ScaleType.FIT_CENTER);
                star.setOnClickListener(new StarClickListener(this, i));
                addView(star, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = (ImageView) getChildAt(i);
            if (i < rating) {
                star.setImageBitmap(ImageLoader.decodeTinted(getContext(), selectedRes, selectedColour));
            } else {
                star.setImageResource(starRes);
            }
        }
    }

    final void setRating(int stars) {
        rating = stars;
        refresh();
    }

    /**
     * The number of stars rated, 0 when none is.
     */
    public int getAnswer() {
        return rating;
    }

    @Override
    public boolean hasAnswer() {
        return rating > 0;
    }

    @Override
    public void clearAnswer() {
        setRating(0);
    }

    @Override
    public String getData() {
        return String.valueOf(rating);
    }
}
