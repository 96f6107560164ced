/*
 * Click handler for the About screen's privacy link. It passes the fragment's activity and a fixed
 * address to UrlOpener.open.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;

import au.com.welvavan.evie.Models.UrlOpener;

/**
 * Opens Acme's privacy policy in the browser.
 */
class PrivacyPolicyClickListener implements View.OnClickListener {

    final AboutFragment owner;

    PrivacyPolicyClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        UrlOpener.open(owner.getActivity(), "http://www.acme.example/privacy");
    }
}
