package au.com.welvavan.evie.Core.feedback;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import au.com.welvavan.evie.SharedUI.PostStatusActivity;

/**
 * A tap on the feed's post box opens the status editor over it: the box's bounds on the screen
 * and the touch point in it go as extras. The box itself takes no text.
 */
class PostBoxTouchListener implements View.OnTouchListener {

    final ProfilePage page;

    PostBoxTouchListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            page.startActivity(new Intent(page.getActivity(), PostStatusActivity.class)
                    .putExtra("sharedX", location[0]).putExtra("sharedY", location[1])
                    .putExtra("sharedW", v.getWidth()).putExtra("sharedH", v.getHeight())
                    .putExtra("touchX", (int) event.getX()).putExtra("touchY", (int) event.getY()));
        }
        return true;
    }
}
