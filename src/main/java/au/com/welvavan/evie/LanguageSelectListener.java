package au.com.welvavan.evie;

import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.evie.Views.LoginDialogListener;

/**
 * The entry gate's login dialog (authMode 1): a good code opens the event, a cancel goes back to
 * choosing an event.
 */
class LanguageSelectListener implements LoginDialogListener {
    final Loader loader;

    LanguageSelectListener(Loader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoginComplete(LoginDialog dialog, int mode, boolean allowDismiss) {
        dialog.dismiss();
        loader.launchMainActivity();
    }

    @Override
    public boolean onLoginCancelled(LoginDialog dialog, int mode) {
        loader.startProjectFlow();
        return false;
    }
}
