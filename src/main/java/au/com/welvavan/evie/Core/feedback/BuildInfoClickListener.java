package au.com.welvavan.evie.Core.feedback;

import android.view.View;

/**
 * The build row of the about page: shows the debug summary under it.
 */
class BuildInfoClickListener implements View.OnClickListener {

    final AboutFragment owner;

    BuildInfoClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.sendTechnicalReport();
    }
}
