/*
 * Runs once, just before the view first draws, when the drawable's intrinsic size is known. It
 * scales the view to fit a square of side fraction × the container's shorter side. For example,
 * with a 1080×1920 container and fraction 0.5 the square is 540, so a 200×100 drawable gets scale
 * 2.7 and becomes 540×270.
 */
package au.com.welvavan.evie.Models;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Sizes an image view once, before its first draw: its longer side becomes fraction times the
 * shorter side of the container, keeping the drawable's aspect ratio.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ImageView imageView;
    final int[] containerSize;
    final float fraction;

    PreDrawListener(ImageView imageView, int[] containerSize, float fraction) {
        this.imageView = imageView;
        this.containerSize = containerSize;
        this.fraction = fraction;
    }

    @Override
    public boolean onPreDraw() {
        // The listener is removed first so the relayout caused by setLayoutParams cannot resize
        // the view again.
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        Drawable drawable = imageView.getDrawable();
        // Drawables with no intrinsic size report zero or -1. They are left unsized, which also
        // avoids dividing by zero.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float size = fraction * Math.min(containerSize[0], containerSize[1]);
            float scale = size / Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = Math.round(drawable.getIntrinsicWidth() * scale);
            params.height = Math.round(drawable.getIntrinsicHeight() * scale);
            imageView.setLayoutParams(params);
        }
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
