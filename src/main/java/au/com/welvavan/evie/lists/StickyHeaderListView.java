package au.com.welvavan.evie.lists;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import au.com.welvavan.evie.adapters.ListAdapterBase;

/**
 * A list of grouped rows (ListAdapterBase) that, when headers are sticky, keeps the header of
 * the top visible row drawn over the top of the list.
 */
public class StickyHeaderListView extends ListView {

    private boolean areHeadersSticky;
    private View stickyHeader;

    public StickyHeaderListView(Context context) {
        super(context);
    }

    public void setAreHeadersSticky(boolean sticky) {
        areHeadersSticky = sticky;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!areHeadersSticky || getChildCount() == 0 || !(getAdapter() instanceof ListAdapterBase)) {
            return;
        }
        stickyHeader = ((ListAdapterBase) getAdapter()).getHeaderView(getFirstVisiblePosition(), stickyHeader);
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyHeader.layout(0, 0, getWidth(), stickyHeader.getMeasuredHeight());
        stickyHeader.draw(canvas);
    }
}
