/*
 * Adds a 1dp divider line to a CommentActivity's header, placed 16dp below whichever of the
 * header's image or subtitle ends lower. It runs as a pre-draw callback, after layout has given
 * those views their positions and sizes. It then unregisters itself and cancels the current frame,
 * so the header is drawn again with the divider.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.gkofy17.R;

class DividerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final CommentActivity activity;

    DividerPreDrawListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {

        // remove this onPreDraw
        activity.headerView.getViewTreeObserver().removeOnPreDrawListener(this);

        // ADD divider
        View divider = new View(activity.getBaseContext());
        divider.setBackgroundColor(activity.getResources().getColor(R.color.divider));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1, activity.getBaseContext()));
        View image = activity.headerView.findViewById(R.id.list_image);
        View text = activity.headerView.findViewById(R.id.list_subtitle);
        // getY and getHeight only hold real values after layout, which is why this runs in
        // onPreDraw rather than when the listener is created.
        float imageBottom = image.getY() + image.getHeight();
        float textBottom = text.getY() + text.getHeight();
        // Example: an image at y 10 with height 80 ends at 90, and a subtitle ending at 70 makes
        // the divider top 90 plus 16dp; on a tie the subtitle branch is taken.
        if (imageBottom > textBottom) {
            int top = (int) image.getY() + image.getHeight() + AppUtils.dpToPx(16, activity.getBaseContext());
            params.setMargins(0, top, 0, 0);
            divider.setLayoutParams(params);
            activity.headerView.addView(divider);
        } else {
            int top = (int) text.getY() + text.getHeight() + AppUtils.dpToPx(16, activity.getBaseContext());
            params.setMargins(0, top, 0, 0);
            divider.setLayoutParams(params);
            activity.headerView.addView(divider);
        }
        // return false to cancel this draw
        return false;
    }
}
