package au.com.welvavan.evie.Core.base;

import android.view.View;

/**
 * The sponsor banner under a menu opens its sponsor.
 */
public class BannerClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    public BannerClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openItem(6, fragment.bannerModuleId);
    }
}
