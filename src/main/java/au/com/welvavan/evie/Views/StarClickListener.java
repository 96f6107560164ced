package au.com.welvavan.evie.Views;

import android.view.View;

class StarClickListener implements View.OnClickListener {

    final StarRatingBar bar;
    final int stars;

    StarClickListener(StarRatingBar b, int s) {
        bar = b;
        stars = s;
    }

    @Override
    public void onClick(View v) {
        bar.setRating(stars);
    }
}
