/*
 * Shows a drawable fitted whole and centred, then lets the user pinch-zoom and drag it. Gestures
 * change only the zoom matrix and the scale total. applyMatrix rebuilds the image matrix as the
 * fit for the current sizes followed by zoom, so resizing keeps the user's zoom, while reset() and
 * a new drawable clear it.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that starts fitted to the view and can be pinch-zoomed (1x to 5x) and dragged.
 * reset() returns it to the fitted view.
 */
public class TouchImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom and drag in view pixels, applied after the fit.
     */
    private final Matrix zoom = new Matrix();
    /**
     * Product of every factor applied to zoom, held between 1 and 5; drags only happen above 1.
     */
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Back to the whole image centred in the view.
     */
    public void reset() {
        scale = 1f;
        zoom.reset();
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && scale > 1f) {
            zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
            applyMatrix();
        }
        // Saved on every event, including the down event, so the first move is measured from where
        // the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Clamps the new total and turns it back into a relative factor: at scale 4, a pinch
        // factor of 1.5 gives min(5, 6) = 5, so the factor is 1.25 and scale becomes 5.
        float factor = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor())) / scale;
        scale *= factor;
        zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        applyMatrix();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * The fitted (centre-inside) matrix followed by the user's zoom and drag.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // For a 1000x500 view and a 2000x2000 image, fit is min(0.5, 0.25) = 0.25, giving a
        // 500x500 image moved 250 pixels right.
        float fit = Math.min(getWidth() / dw, getHeight() / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(fit, fit);
        matrix.postTranslate((getWidth() - dw * fit) / 2, (getHeight() - dh * fit) / 2);
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
    }
}
