package au.com.welvavan.evie.Models;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a profile's contact link in the browser. type is the profile field's: 4 Facebook, 5
 * Twitter handle ("@name"), 6 LinkedIn, 7 Instagram, 8 website. A Facebook or LinkedIn value
 * that is already an address is opened as it is.
 */
public class ContactLinkClickListener implements View.OnClickListener {

    final int type;
    final String value;

    public ContactLinkClickListener(int type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        String address;
        switch (type) {
            case 4:
                address = value.startsWith("http") ? value : "https://www.facebook.com/" + value;
                break;
            case 5:
                address = "https://twitter.com/" + value.replace("@", "");
                break;
            case 6:
                address = value.startsWith("http") ? value : "https://www.linkedin.com/in/" + value;
                break;
            case 7:
                address = "https://www.instagram.com/" + value.replace("@", "");
                break;
            default:
                address = AppUtils.withHttpScheme(value);
        }
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }
}
