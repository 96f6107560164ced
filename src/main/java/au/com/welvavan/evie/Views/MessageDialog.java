/*
 * Shows an alert-style dialog with a title, a message and OK and Cancel text buttons. The dialog
 * drops the platform title bar and uses its own layout and popup background. The title and both
 * buttons are tinted with the app colour from ResourceStore. setOkButton and setCancelButton fill
 * in the labels and make the buttons visible; a null listener installs a default listener that
 * holds this dialog.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.gkofy17.R;

public class MessageDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private TextView okButton;
    private TextView cancelButton;

    public MessageDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.welvavan_alert_material);
        this.getWindow().setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.popup_background));

        ResourceStore store = ResourceStore.getInstance(this.getContext());
        // Colour 11 from the store is applied to the header and both buttons; the message keeps
        // the layout's colour.
        int color = store.getColor(11);

        titleView = (TextView) this.findViewById(R.id.alert_header);
        titleView.setTextColor(color);
        messageView = (TextView) this.findViewById(R.id.alert_message);

        this.okButton = (TextView) this.findViewById(R.id.alert_ok);
        this.okButton.setTextColor(color);
        this.cancelButton = (TextView) this.findViewById(R.id.alert_cancel);
        this.cancelButton.setTextColor(color);
    }

    public void hideCancelButton() {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the row.
        this.cancelButton.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOkButton(String title, View.OnClickListener listener) {
        this.okButton.setText(title);
        if (listener == null) {
            // With no listener, the button gets an AlertOkClickListener built around this dialog.
            this.okButton.setOnClickListener(new AlertOkClickListener(this));
        } else {
            this.okButton.setOnClickListener(listener);
        }
        // Visibility is set here, so the button shows once configured whatever its state in the
        // layout.
        this.okButton.setVisibility(View.VISIBLE);
    }

    public void setCancelButton(String title, View.OnClickListener listener) {
        cancelButton.setText(title);
        if (listener==null) {
            cancelButton.setOnClickListener(new AlertCancelClickListener(this));
        } else {
            cancelButton.setOnClickListener(listener);
        }
        cancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }
}
