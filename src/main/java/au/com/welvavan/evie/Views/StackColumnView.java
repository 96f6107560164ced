package au.com.welvavan.evie.Views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import au.com.welvavan.evie.Models.ScreenCallbacks;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tablet's detail area right of the menu: a stack of columns, one page each, the newest on
 * top. Back, or a swipe to the right on the top column, closes it; when the last one closes, the
 * menu's selection is cleared.
 */
public class StackColumnView extends FrameLayout implements FragmentManager.OnBackStackChangedListener {

    private final FragmentManager fragmentManager;
    private final int frameWidth;
    private final ArrayList<View> columns = new ArrayList<>();
    private SelectionListener listener;
    private float downX;
    private boolean swipeable;

    /**
     * frameWidth is the menu's width: the columns start right of it.
     */
    public StackColumnView(Context context, FragmentManager fragmentManager, int frameWidth) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.frameWidth = frameWidth;
        fragmentManager.addOnBackStackChangedListener(this);
    }

    public void setStackColumnViewListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the page in a new top column; with clearStack the columns before it are closed first,
     * keeping the menu's selection.
     */
    public void showFragment(Fragment fragment, boolean clearStack) {
        if (clearStack) {
            removeAllViews();
            columns.clear();
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        FrameLayout column = new FrameLayout(getContext());
        column.setId(View.generateViewId());
        column.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
        column.setClickable(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = frameWidth;
        addView(column, params);
        columns.add(column);

        // its place as ContentHost.pageIndex counts it: the menu is 0, the first column 1
        if (fragment instanceof ScreenCallbacks)
            ((ScreenCallbacks) fragment).setPosition(columns.size());
        fragmentManager.beginTransaction().add(column.getId(), fragment).addToBackStack(null).commit();
    }

    /**
     * Drops the columns whose pages the back stack no longer holds.
     */
    @Override
    public void onBackStackChanged() {
        int open = fragmentManager.getBackStackEntryCount();
        if (open >= columns.size())
            return;
        while (columns.size() > open)
            removeView(columns.remove(columns.size() - 1));
        if (open == 0 && listener != null)
            listener.clearSelection();
    }

    /**
     * Takes a rightward drag on the top column, unless its page scrolls sideways at that point.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            List<Fragment> pages = fragmentManager.getFragments();
            Fragment top = pages.isEmpty() ? null : pages.get(pages.size() - 1);
            swipeable = !columns.isEmpty() && downX >= frameWidth
                    && !(top instanceof ScreenCallbacks && ((ScreenCallbacks) top).isSwipeArea(event));
        }
        return swipeable && event.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * A drag over a quarter of the column closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() - downX > (getWidth() - frameWidth) / 4)
            fragmentManager.popBackStack();
        return swipeable;
    }
}
