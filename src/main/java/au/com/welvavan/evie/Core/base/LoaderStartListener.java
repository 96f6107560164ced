package au.com.welvavan.evie.Core.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import au.com.welvavan.evie.Models.AppUtils;

/**
 * A settings-bar button that leaves the menu for the app's launcher, Loader: "change event" with
 * KEY_SELECT_PROJECT (the portal), "language" with KEY_GO_TO_PROJECT and the current event's id
 * (the event loaded again from the server, which offers its languages first), and "refresh" with
 * no extra (a content update, then the event again).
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
        if ("KEY_GO_TO_PROJECT".equals(extra)) intent.putExtra(extra, AppUtils.getProjectId(activity));
        else if (extra != null) intent.putExtra(extra, true);
        activity.startActivity(intent);
        activity.finish();
    }
}
