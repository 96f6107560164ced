/*
 * Opens module 1 of template 74, the feature flags page, through the owner's openModule when
 * tapped.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * Opens the feature flags page (template 74).
 */
class FeatureFlagClickListener implements View.OnClickListener {

    final HomeMenuFragment owner;

    FeatureFlagClickListener(HomeMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openModule(74, 1);
    }
}
