package au.com.welvavan.evie.Views;

import android.view.View;

import au.com.welvavan.gkofy17.R;

class RotateClickListener implements View.OnClickListener {
    final FullImageView activity;

    RotateClickListener(FullImageView a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // Cycles 0, 90, 180, 270, 360 and then back to 90, never growing past 360.
        activity.rotation = (activity.rotation<360)?90+activity.rotation:90;
        // Reloads the image from its Uri on every click using the current rotation.
        com.squareup.a.ak.a(activity.activity).a(activity.imageUri).a(800, 800).a(activity.rotation).a(R.drawable.blank_thumbnail).a(activity.fullImageView);
    }
}
