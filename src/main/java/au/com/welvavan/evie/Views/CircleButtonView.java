/*
 * Draws a centred filled circle with a right-pointing white triangle inside it, with both shapes
 * sharing one Paint whose colour is switched between the two draws.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import au.com.welvavan.evie.Models.ResourceStore;

/**
 * A round send button: a circle in the project's colour 11 with a white arrow.
 */
public class CircleButtonView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        // Half the shorter side keeps the circle inside the view, e.g. a 100 by 60 view gives
        // centre (50, 30) and radius 30.
        float radius = Math.min(x, y);
        paint.setColor(ResourceStore.getInstance(getContext()).getColor(11));
        canvas.drawCircle(x, y, radius, paint);
        // The path object is reused across draws, so the previous triangle is cleared before this
        // size's one is built.
        arrow.reset();
        arrow.moveTo(x - radius / 3, y - radius / 2);
        arrow.lineTo(x + radius / 2, y);
        arrow.lineTo(x - radius / 3, y + radius / 2);
        arrow.close();
        paint.setColor(Color.WHITE);
        canvas.drawPath(arrow, paint);
    }
}
