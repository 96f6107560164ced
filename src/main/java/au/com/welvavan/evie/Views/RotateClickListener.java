/*
 * Turns the image in FullImageView a further quarter turn on each click and reloads it through
 * Picasso at the new angle.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

class RotateClickListener implements View.OnClickListener {
    final FullImageView activity;

    RotateClickListener(FullImageView activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The angle steps through 90, 180, 270 and 360, then wraps back to 90 because 360 is not
        // below 360.
        activity.rotation = (activity.rotation<360)?90+activity.rotation:90;
        Picasso.with(activity.activity).load(activity.imageUri).resize(800, 800).rotate(activity.rotation).placeholder(R.drawable.blank_thumbnail).into(activity.fullImageView);
    }
}
