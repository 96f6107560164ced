/*
 * Custom view that draws a white three-quarter ring and rotates it a little on each frame.
 * setRunning toggles visibility and starts or stops the frame loop.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while the loader works.
 */
public class ANLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean running;
    private float angle;

    public ANLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3dp, so it keeps the same visual thickness on every screen density.
        paint.setStrokeWidth(AppUtils.dpToPx(3, context));
    }

    public void setRunning(boolean running) {
        this.running = running;
        setVisibility(running ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the arc's path, and insetting by its width keeps it from being
        // clipped at the view's edges.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A 270-degree sweep leaves a quarter gap, which makes the rotation visible.
        canvas.drawArc(bounds, angle, 270, false, paint);
        if (running) {
            // Each frame adds 8 degrees, and the modulo keeps the angle between 0 and 359. For
            // example, 356 plus 8 gives 4.
            angle = (angle + 8) % 360;
            // Each draw schedules the next frame. After setRunning(false), one last draw happens
            // and no further frame is scheduled.
            postInvalidateOnAnimation();
        }
    }
}
