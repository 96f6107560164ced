/*
 * Dialog click listener for location permission that shows the unable-location toast through its
 * owning form when clicked.
 */
package au.com.welvavan.evie.Core.feedback;

import android.content.DialogInterface;
import android.widget.Toast;

import au.com.welvavan.gkofy17.R;

class LocationDeniedListener implements DialogInterface.OnClickListener {
    final FeedbackForm owner;

    LocationDeniedListener(FeedbackForm host)
    {
        owner = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(owner.getActivity(), owner.getResources().getString(R.string.permission_unable_location), Toast.LENGTH_SHORT).show();
    }
}
