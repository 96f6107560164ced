/*
 * Any tap on the attached view closes the SelectionDialog; the tapped view is ignored.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final SelectionDialog dialog;

    CancelClickListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
