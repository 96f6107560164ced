package ui.flow.layout.widget;

import android.view.ViewGroup;

/**
 * Stand-in for the flow layout library's layout params (not served): plain margins.
 */
public class FlowLayoutParams extends ViewGroup.MarginLayoutParams {

    public FlowLayoutParams(int width, int height) {
        super(width, height);
    }
}
