package au.com.welvavan.evie.Views.TableCells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws a selector over its children, so the touch highlight shows on top
 * of opaque rows.
 */
public class ForegroundRelativeLayout extends RelativeLayout {

    public ForegroundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForegroundSelector(Drawable selector) {
        setForeground(selector);
    }
}
