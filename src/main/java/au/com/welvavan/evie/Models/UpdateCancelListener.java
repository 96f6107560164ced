package au.com.welvavan.evie.Models;

import android.content.DialogInterface;

import au.com.welvavan.gkofy17.R;

/**
 * Cancelling the update dialog leads to the same fatal screen as accepting it, so it cannot be
 * dismissed to skip the update.
 */
class UpdateCancelListener implements DialogInterface.OnCancelListener {
    final ServerErrorHandler owner;
    
    UpdateCancelListener(ServerErrorHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        String message = "Please visit the Google Play Store to update your Application";
        String title = "Update Required";
        this.owner.owner.view.showLargeMessage(title, message, R.drawable.loader_icon_fatal, false);
    }
}
