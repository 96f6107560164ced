package au.com.welvavan.evie.Models;

import android.content.DialogInterface;

/**
 * Negative button of a permission rationale: closes it.
 */
class PermissionCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
