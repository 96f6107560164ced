package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An image inside content text ("~img~ratio~width~anchor~path"): it takes formatWidth of the row
 * (0 to 1), is formatRatio times as high as it is wide, and sits left (0), centred (1) or right
 * (2) of the row's padding.
 */
class HeaderImageView extends ImageView {

    private float formatRatio;
    private float formatWidth = 1f;
    private int layoutRule;
    private int paddingSize;

    HeaderImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    void setFormatRatio(float ratio) {
        formatRatio = ratio;
    }

    void setFormatWidth(float width) {
        formatWidth = width;
    }

    void setLayoutRule(int anchor) {
        layoutRule = anchor;
    }

    void setPaddingSize(int padding) {
        paddingSize = padding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int row = View.MeasureSpec.getSize(widthMeasureSpec);
        int width = Math.round((row - 2 * paddingSize) * formatWidth);
        int free = row - 2 * paddingSize - width;
        int left = paddingSize + (layoutRule == 1 ? free / 2 : layoutRule == 2 ? free : 0);
        setPadding(left, 0, row - left - width, 0);
        setMeasuredDimension(row, Math.round(width * formatRatio));
    }
}
