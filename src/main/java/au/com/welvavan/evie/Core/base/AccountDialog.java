package au.com.welvavan.evie.Core.base;

import au.com.welvavan.evie.Views.WebViewDialog;

/**
 * The account pages over the host: sign in, create an account or edit it. Once the profile is
 * saved the host goes back to its menu, which shows the signed-in user.
 */
class AccountDialog extends WebViewDialog {

    final BaseActivity activity;

    AccountDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The dialog shows its own progress bar.
     */
    @Override
    protected void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onSaved() {
        super.onSaved();
        activity.closeHostView();
    }
}
