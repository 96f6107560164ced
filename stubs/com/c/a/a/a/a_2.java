package com.c.a.a.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.CheckBox;

/**
 * Stand-in for the toggle view the app names by its shortened library name (no served package
 * has it): a framework CheckBox whose box takes the stroke colour. The row around it takes the
 * clicks.
 */
public class a_2 extends CheckBox {

    public a_2(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);
    }

    public void setStrokeColor(int color) {
        setButtonTintList(ColorStateList.valueOf(color));
    }
}
