package au.com.welvavan.evie.Views;

/**
 * Hears how a LoginDialog ended.
 */
public interface LoginDialogListener {

    void onLoginComplete(LoginDialog dialog, int mode, boolean allowDismiss);

    /**
     * True keeps the dialog open; the back key closes it whatever the answer.
     */
    boolean onLoginCancelled(LoginDialog dialog, int mode);
}
