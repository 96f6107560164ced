package au.com.welvavan.evie.Core;

import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Once a centred text row is measured, centres its label's lines too, so a label that wraps stays
 * in the middle, then removes itself.
 */
class CenterOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final LinearLayout row;

    CenterOnPreDrawListener(LinearListBuilder builder, LinearLayout row) {
        this.row = row;
    }

    @Override
    public boolean onPreDraw() {
        row.getViewTreeObserver().removeOnPreDrawListener(this);
        ((TextView) row.getChildAt(0)).setGravity(Gravity.CENTER_HORIZONTAL);
        return true;
    }
}
