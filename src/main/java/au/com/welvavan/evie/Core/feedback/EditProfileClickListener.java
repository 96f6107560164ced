package au.com.welvavan.evie.Core.feedback;

import android.view.View;

import au.com.welvavan.evie.Core.base.BaseActivity;

/**
 * "Edit" on one's own profile opens the account pages.
 */
class EditProfileClickListener implements View.OnClickListener {

    final ProfilePage page;

    EditProfileClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        ((BaseActivity) page.getActivity()).openHostView();
    }
}
