/*
 * Handles the attendance action on a session header. bindIcon tints the attended icon with
 * textColor when owner.session.attended is true, and with streamTagColor otherwise. onClick asks
 * for confirmation in a dialog worded for the current state. The state change is left to the OK
 * and Cancel listeners, which each get this handler and the dialog.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ClickHandler;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Views.MessageDialog;
import au.com.welvavan.gkofy17.R;

class AttendanceButtonHandler implements ClickHandler {

    final SessionHeaderSection owner;

    AttendanceButtonHandler(SessionHeaderSection owner) {
        this.owner = owner;
    }

    @Override
    public void bindIcon(View clickedItem) {
        ((ImageView)clickedItem.findViewById(R.id.session_item_icon))
                .setImageBitmap(ImageLoader.decodeTinted(owner.getContext(), R.drawable.icon_attended, owner.session.attended ? owner.textColor : owner.streamTagColor));
    }

    @Override
    public void onClick(View clickedItem) {
        // When showTitleSetting is false, a tap does nothing at all.
        if (owner.showTitleSetting) {
            // request attendance state change
            final MessageDialog dialog = new MessageDialog(owner.getContext());
            // Asks to check in when not yet attended, and to unset attendance when already
            // attended.
            if (!owner.session.attended) {
                dialog.setTitle("Checkin to session?");
                dialog.setMessage("Set yourself to attended for this session?");
            } else {
                dialog.setTitle("Set unattended?");
                dialog.setMessage("Set yourself to unattended for this session?");
            }
            dialog.setOkButton("OK", new OkClickListener(this, dialog));
            dialog.setCancelButton("CANCEL", new CancelClickListener(this, dialog));
            dialog.show();
        }
    }
}
