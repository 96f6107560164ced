package au.com.welvavan.evie.Core.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A settings-bar button that leaves the menu for the app's launcher, Loader: "change event" with
 * KEY_SELECT_PROJECT (the portal), "language" with KEY_LANGUAGE (the event's languages), and
 * "refresh" with no extra (a content update, then the event again).
 */
public class LoaderStartListener implements View.OnClickListener {
    final BaseFragment fragment;
    final String extra;

    public LoaderStartListener(BaseFragment fragment, String extra) {
        this.fragment = fragment;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (extra != null) intent.putExtra(extra, true);
        activity.startActivity(intent);
        activity.finish();
    }
}
