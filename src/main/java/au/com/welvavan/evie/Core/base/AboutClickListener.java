package au.com.welvavan.evie.Core.base;

import android.view.View;

/**
 * The about button of the settings bar.
 */
public class AboutClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    public AboutClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleSettingsBar();
    }
}
