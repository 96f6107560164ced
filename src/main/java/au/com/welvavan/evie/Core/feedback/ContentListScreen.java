package au.com.welvavan.evie.Core.feedback;

import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.BaseListFragment;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.menu.MenuItem;

import java.util.List;

/**
 * A list of the item's children as thumbnail rows (image, title and subtitle) or, on a Q&A page
 * (template 76), as "Q" rows; a tap opens the child.
 */
public class ContentListScreen extends BaseListFragment {

    List<MenuItem> entries;
    int pageType;
    ResourceStore contentStore;
    int padding;
    int compactPadding;
    ImageLoader imageLoader;

    @Override
    protected boolean usesCachedList() {
        return true;
    }

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);
        entries = items;
        pageType = getTemplateId();
        contentStore = ResourceStore.getInstance(getActivity());
        padding = AppUtils.dpToPx(16, getActivity());
        compactPadding = AppUtils.dpToPx(8, getActivity());
        imageLoader = new ImageLoader(getActivity(), true);
        listView.setAdapter(new ListItemAdapter(this));
        listView.setOnItemClickListener(new EntryOpenListener(this));
    }
}
