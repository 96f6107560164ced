package au.com.welvavan.evie.Core.feedback;

import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Models.ScalableImageView;

/**
 * Once the profile is laid out, gives its header picture the project's header shape. Runs once.
 */
class HeaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ProfilePage page;

    HeaderPreDrawListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public boolean onPreDraw() {
        page.headerView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (page.headerView instanceof ScalableImageView) {
            ((ScalableImageView) page.headerView).aspectRatio = page.appConfig.getAspectRatio();
            page.headerView.requestLayout();
        }
        return true;
    }
}
