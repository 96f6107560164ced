package au.com.welvavan.evie.Core.base;

import android.view.View;

/**
 * The settings cog, and the cancel button on the settings bar: both slide the bar.
 */
public class SettingsClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    public SettingsClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleSettingsBar();
    }
}
