/*
 * Click handler that gives the system dialer a tel: URI built from the profile's contactNumber.
 * ACTION_DIAL only fills in the number, and the user still places the call.
 */
package au.com.welvavan.evie.Core.feedback;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Dials the person's contact number.
 */
class PhoneClickListener implements View.OnClickListener {

    final ProfilePage page;

    PhoneClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + page.profileData.optString("contactNumber"))));
    }
}
