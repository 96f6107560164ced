package au.com.welvavan.evie.Core.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;

import java.util.ArrayList;

/**
 * A list page: below the header an optional filter bar, then listView. The list carries one
 * spacer header row, so adapter positions start at 1.
 */
public abstract class BaseListFragment extends ContentHost {

    public ListView listView;
    /** The text the list is filtered by; never null. */
    protected CharSequence filterText = "";
    /** The item's children (of the layout's child template, when it names one). */
    protected ArrayList<MenuItem> items;
    /** The filter bar's category row, for pages whose filter bar has one. */
    protected View categoriesView;
    protected final ListConfig listConfig = new ListConfig();

    @Override
    public void buildContent(RelativeLayout container) {
        int belowId = headerId;
        View filterBar = createFilterBar(getActivity().getLayoutInflater());
        if (filterBar != null) {
            filterBar.setId(View.generateViewId());
            RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            barParams.addRule(RelativeLayout.BELOW, headerId);
            container.addView(filterBar, barParams);
            belowId = filterBar.getId();
        }

        listView = new ListView(getActivity());
        View spacer = new View(getActivity());
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(8, getActivity())));
        listView.addHeaderView(spacer, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, belowId);
        if (footerId != 0)
            params.addRule(RelativeLayout.ABOVE, footerId);
        container.addView(listView, params);

        if (usesCachedList())
            items = actionGroup.childTemplateId != 0
                    ? EventStore.getChildren(getActivity(), templateId, moduleId, actionGroup.childTemplateId)
                    : EventStore.getChildren(getActivity(), templateId, moduleId);
    }

    /**
     * The bar above the list, or null for none.
     */
    protected View createFilterBar(LayoutInflater inflater) {
        return null;
    }

    /**
     * True when the list shows the item's children from the device's content.
     */
    protected boolean usesCachedList() {
        return false;
    }

    /**
     * The answer to a request the page made: its code, the result code and what came back.
     */
    public void onResultReceived(int requestCode, int resultCode, Object responseBody) {
    }
}
