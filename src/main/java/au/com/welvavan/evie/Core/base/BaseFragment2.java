package au.com.welvavan.evie.Core.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import au.com.welvavan.gkofy17.R;

import org.json.JSONObject;

/**
 * A content page: below the header an action bar, an optional subheader, then contentLayout, a
 * scrolling column. Each time the page shows again it reloads its data and refreshes its state.
 */
public abstract class BaseFragment2 extends ContentHost {

    protected LinearLayout actionBarLayout;
    protected int actionBarId;
    /** Added to rootLayout by a page with a subheader, with the id def_subheader. */
    protected LinearLayout subheaderLayout;
    protected final ModuleInfo moduleInfo = new ModuleInfo();

    @Override
    protected View createView(LayoutInflater inflater) {
        return createContentView(inflater);
    }

    /**
     * Builds the page's view; a page that must set itself up first does so here.
     */
    protected View createContentView(LayoutInflater inflater) {
        return super.createView(inflater);
    }

    @Override
    public void buildContent(RelativeLayout container) {
        actionBarLayout = new LinearLayout(getActivity());
        actionBarLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.BELOW, headerId);
        container.addView(actionBarLayout, barParams);
        actionBarId = actionBarLayout.getId();
        View actionBar = createActionBar();
        if (actionBar != null)
            actionBarLayout.addView(actionBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        initViews();

        ScrollView scroll = new ScrollView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, hasSubheader() ? R.id.def_subheader : actionBarId);
        if (footerId != 0)
            params.addRule(RelativeLayout.ABOVE, footerId);
        container.addView(scroll, params);
        contentLayout = new LinearLayout(getActivity());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(contentLayout, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The row of actions under the header, or null for none.
     */
    protected View createActionBar() {
        return null;
    }

    /**
     * Adds the views that go above the content, e.g. the subheader.
     */
    protected void initViews() {
    }

    protected boolean hasSubheader() {
        return false;
    }

    /**
     * Whether the page lets the user navigate on from it, and whether its content is a list of
     * blocks drawn from the item's layout. Pages state them; the hosts here read neither.
     */
    protected boolean allowsNavigation() {
        return false;
    }

    protected boolean hasContentList() {
        return false;
    }

    /**
     * Loads the questions of a form page; refresh when they are loaded again.
     */
    public void loadQuestions(boolean refresh) {
    }

    @Override
    public void onResume() {
        super.onResume();
        onScreenResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onScreenPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onScreenDetach();
    }

    protected void onScreenResume() {
        loadData();
        refreshState();
    }

    protected void onScreenPause() {
    }

    protected void onScreenDetach() {
    }

    /**
     * Starts loading the page's data from the server; the result comes to onDataLoaded.
     */
    protected void loadData() {
    }

    protected void onDataLoaded(JSONObject data) {
    }

    /**
     * The item's comment count and attended flag, as the server reported them before onDataLoaded.
     */
    protected void setAttendanceState(int commentCount, boolean attended) {
    }

    /**
     * The server's answer to checking in to the item, or to undoing it: 200 done, 0 no reply,
     * any other status failed.
     */
    protected void onAttendedResult(int responseStatus) {
    }

    public void onUnattendedResult(int responseStatus) {
    }

    /**
     * Redraws the page's actions in their current state.
     */
    public void refreshActions() {
    }

    /**
     * Brings the page's views in line with the state stored on the device.
     */
    protected void refreshState() {
    }
}
