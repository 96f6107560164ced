/*
 * Handles the update button: it opens the store page for the given package, closes the dialog, and
 * leaves a fatal "Update Required" message on the view.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Views.MessageDialog;
import au.com.welvavan.gkofy17.R;

class UpdateClickListener implements View.OnClickListener {
    final ServerErrorHandler owner;
    final String packageName;
    final MessageDialog dialog;

    UpdateClickListener(ServerErrorHandler owner, String packageName, MessageDialog dialog) {
        this.owner = owner;
        this.packageName = packageName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        StoreLinks.open(this.owner.owner.context, this.packageName);
        // The message is shown after the store opens, so returning to the app still shows it
        // blocked.
        this.dialog.dismiss();

        this.owner.owner.view.showLargeMessage("Update Required", "Please visit the Google Play Store to update your Application", R.drawable.loader_icon_fatal, false);
    }
}
