package au.com.welvavan.evie.Core;

import au.com.welvavan.evie.Core.base.ContentHost;
import au.com.welvavan.evie.Models.PageController;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.evie.Views.LoginDialogListener;

/**
 * Opens a locked page once its password dialog accepts the password; cancelling closes the
 * dialog and leaves the page shut.
 */
class PasswordGateListener implements LoginDialogListener {

    final PageController owner;
    final ContentHost screen;

    PasswordGateListener(PageController owner, ContentHost screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onLoginComplete(LoginDialog dialog, int mode, boolean allowDismiss) {
        dialog.dismiss();
        LookupManager.show(owner, screen);
    }

    @Override
    public boolean onLoginCancelled(LoginDialog dialog, int mode) {
        return false;
    }
}
