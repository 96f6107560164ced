package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled from the left to a fraction of its width.
 */
public class ResultBar extends View {
    private final Paint barPaint = new Paint();
    private float percent = 0;

    public ResultBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBarColour(int colour) {
        barPaint.setColor(colour);
        invalidate();
    }

    /**
     * fraction runs from 0 to 1.
     */
    public void setPercent(float fraction) {
        percent = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * percent, getHeight(), barPaint);
    }
}
