/*
 * When the update dialog is cancelled, the owner's view shows a fatal "Update Required" message,
 * so the screen stays blocked.
 */
package au.com.welvavan.evie.Models;

import android.content.DialogInterface;

import au.com.welvavan.gkofy17.R;

class UpdateCancelListener implements DialogInterface.OnCancelListener {
    final ServerErrorHandler owner;
    
    UpdateCancelListener(ServerErrorHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.owner.view.showLargeMessage("Update Required", "Please visit the Google Play Store to update your Application", R.drawable.loader_icon_fatal, false);
    }
}
