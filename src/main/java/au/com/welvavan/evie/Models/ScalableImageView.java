package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose height follows its width: width times aspectRatio when that is set,
 * otherwise the drawable's own proportions.
 */
public class ScalableImageView extends ImageView {

    public float aspectRatio;
    /**
     * Set with aspectRatio by the pages that ask for the ratio under these names (the menus'
     * headers, the portal's images). The ratio is kept whenever it is set, so they change nothing.
     */
    public boolean useHeightRatio;
    public boolean keepAspectRatio;
    public boolean fitToWidth;

    public ScalableImageView(Context context) {
        super(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        Drawable drawable = getDrawable();
        if (aspectRatio > 0) {
            setMeasuredDimension(width, Math.round(width * aspectRatio));
        } else if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        }
    }
}
