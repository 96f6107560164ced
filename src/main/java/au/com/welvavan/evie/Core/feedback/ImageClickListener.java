package au.com.welvavan.evie.Core.feedback;

import android.content.Intent;
import android.view.View;

import au.com.welvavan.evie.SharedUI.FullImageActivity;

/**
 * Shows a status photo, whose address is the view's tag, full size.
 */
class ImageClickListener implements View.OnClickListener {

    final ProfilePage page;

    ImageClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.startActivity(new Intent(page.getActivity(), FullImageActivity.class).putExtra("imageUrl", (String) v.getTag()));
    }
}
