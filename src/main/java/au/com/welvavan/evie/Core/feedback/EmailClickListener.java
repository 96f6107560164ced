/*
 * Starts a mail app addressed to the email field of the page's profile data, through an
 * ACTION_SENDTO mailto intent, so only apps that handle mailto links are offered.
 */
package au.com.welvavan.evie.Core.feedback;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Writes an email to the person.
 */
class EmailClickListener implements View.OnClickListener {

    final ProfilePage page;

    EmailClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + page.profileData.optString("email"))));
    }
}
