package au.com.welvavan.evie.Core.feedback;

import android.view.View;

import au.com.welvavan.evie.Core.base.BaseActivity;

/**
 * Opens the thread of the status whose id is the view's tag.
 */
class CommentClickListener implements View.OnClickListener {

    final ProfilePage page;

    CommentClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        ((BaseActivity) page.getActivity()).openComments(0, 0, (String) v.getTag(), page.pageIndex);
    }
}
