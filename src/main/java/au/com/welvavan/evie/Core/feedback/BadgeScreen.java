/*
 * Puts a 240dp square image, centred under a 32dp top margin, in the content column and starts
 * QrCodeTask to draw the badge into it; the task reports back through onComplete.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.QrCodeTask;
import au.com.welvavan.evie.Models.ResultCallback;
import au.com.welvavan.gkofy17.R;

/**
 * The user's personal badge: a QR code of the profile's badge reference, for scanning at the
 * event.
 */
public class BadgeScreen extends BaseFragment2 implements ResultCallback {

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);
        // The pixel size also goes to the task, so the code is drawn at the view's size.
        int size = AppUtils.dpToPx(240, getActivity());
        ImageView badge = new ImageView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = AppUtils.dpToPx(32, getActivity());
        contentLayout.addView(badge, params);
        new QrCodeTask(getActivity(), badge, size, this).execute();
    }

    @Override
    public void onComplete(boolean success) {
        // Only a failure shows a message, and only while the screen is still attached to an
        // activity when the task finishes.
        if (!success && getActivity() != null)
            showMessage(null, "Unable to create your badge", R.drawable.no_data);
    }
}
