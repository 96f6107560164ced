package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The library's tab indicator, with one colour for the tabs' text (setTextPaintColor). The tabs
 * are made again on each notifyDataSetChanged, as setViewPager does, and take the colour then.
 */
public class TabPageIndicator extends com.viewpagerindicator.TabPageIndicator {

    private Integer textPaintColor;

    public TabPageIndicator(Context context) {
        super(context);
    }

    public void setTextPaintColor(int color) {
        textPaintColor = color;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; textPaintColor != null && i < tabs.getChildCount(); i++)
            ((TextView) tabs.getChildAt(i)).setTextColor(textPaintColor);
    }
}
