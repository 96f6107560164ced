package au.com.welvavan.evie.Core.base;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import au.com.welvavan.evie.Views.HeaderView;

/**
 * A full-screen page of its own, without the menu: its header, set by createHeader, and below it
 * contentLayout, a scrolling column. Without a header the column starts below the app bar.
 */
public abstract class StandaloneFragment extends ContentHost {

    protected HeaderView header;

    @Override
    public void buildContent(RelativeLayout container) {
        ScrollView scroll = new ScrollView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, headerId);
        container.addView(scroll, params);
        contentLayout = new LinearLayout(getActivity());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, header == null ? getAppBarHeight() : 0, 0, 0);
        scroll.addView(contentLayout, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
    }

    protected int getAppBarHeight() {
        return 0;
    }

    @Override
    protected boolean hasCustomHeader() {
        return true;
    }

    /**
     * The user confirmed leaving the event.
     */
    public abstract void onExitConfirmed();
}
