package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

/**
 * A list entry: the text sits right of the left padding, and the list label (a number or a
 * letter) or, with none set, a bullet is drawn centred in that padding on the first line.
 */
public class ListTextView extends TextView {

    private String listText = "\u2022";

    public ListTextView(Context context) {
        super(context);
    }

    public void setListText(String text) {
        listText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getPaint().setColor(getCurrentTextColor());
        float x = (getPaddingLeft() - getPaint().measureText(listText)) / 2;
        canvas.drawText(listText, x, getBaseline(), getPaint());
    }
}
