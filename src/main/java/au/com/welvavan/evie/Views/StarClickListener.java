/*
 * Sets the bar's rating to the star number fixed at creation, e.g. the third star sets 3.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class StarClickListener implements View.OnClickListener {

    final StarRatingBar bar;
    final int stars;

    StarClickListener(StarRatingBar bar, int stars) {
        this.bar = bar;
        this.stars = stars;
    }

    @Override
    public void onClick(View v) {
        bar.setRating(stars);
    }
}
