/*
 * A TextView whose background is a filled oval; show scales it up from half size.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A count in a round coloured badge.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColours(int background, int text) {
        // A new oval is built on every call, so badges never share a background drawable.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(background);
        setBackground(shape);
        setTextColor(text);
    }

    /**
     * Makes the badge visible with a short pop.
     */
    public void show() {
        setVisibility(VISIBLE);
        setScaleX(0.5f);
        setScaleY(0.5f);
        // Grows from 0.5 to full scale over 200 ms, starting right after the view becomes visible.
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }
}
