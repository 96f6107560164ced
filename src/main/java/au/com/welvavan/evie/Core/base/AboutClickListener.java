package au.com.welvavan.evie.Core.base;

import android.view.View;

import au.com.welvavan.evie.Core.feedback.AboutFragment;

/**
 * The about button of the settings bar: closes the bar and opens the about page.
 */
public class AboutClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    public AboutClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleSettingsBar();
        ((BaseActivity) fragment.getActivity()).openScreen(new AboutFragment(), 0, true);
    }
}
