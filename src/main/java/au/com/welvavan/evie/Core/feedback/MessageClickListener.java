package au.com.welvavan.evie.Core.feedback;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Writes a text message to a person who allows messages, at their contact number.
 */
class MessageClickListener implements View.OnClickListener {

    final ProfilePage page;

    MessageClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + page.profileData.optString("contactNumber"))));
    }
}
