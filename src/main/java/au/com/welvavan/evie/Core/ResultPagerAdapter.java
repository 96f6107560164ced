/*
 * Feeds a ViewPager with one ListView per MenuItem, each page listing that item's children through
 * ItemListAdapter. When an item has no children, the page gets an EmptyListAdapter on a plain
 * white background instead. Every list starts with a blank header view sized to the shared
 * headerHeight, leaving room for a header drawn above the pager. Pages built before
 * setHeaderHeight supplies a height are kept in pageListViews so their spacers can be resized
 * then. Scroll positions become a header offset passed with the page index to the subclass's
 * onListScrolled.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.ListView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EmptyListAdapter;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.Views.DividerDrawable;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ResultPagerAdapter extends PagerAdapter implements AbsListView.OnScrollListener, HeaderScrollCallbacks {

    Context context;
    ResourceStore strings;

    ArrayList<MenuItem> items;
    ActionGroup layout;

    /**
     * Only the first page instantiated gets the layout animation. The flag is cleared after one
     * use and nothing in this class sets it back.
     */
    boolean animationPending = true;
    /**
     * The map is handed to each page's ItemListAdapter when that page is built, so it should be
     * set before the pager creates pages. Later calls to setItemMetadata only replace this field
     * and do not reach adapters already created.
     */
    protected HashMap<Integer, ItemMetadata> itemMetadata;

    // We need to track all list views so that we can adjust heights (hence scrolling) after the heights have been calculated
    private ArrayList<ListView> pageListViews;
    private int headerHeight = 0;

    public ResultPagerAdapter(Context context, ActionGroup layout, ArrayList<MenuItem> items) {
        this.items = items;
        this.context = context;
        this.layout = layout;

        strings = ResourceStore.getInstance(context);
    }

    // Adapter implementation
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return strings.getString(items.get(position).getTemplateId(), items.get(position).getModuleId(), 1);
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        ListView listView = new ListView(context);
        listView.setDrawSelectorOnTop(true);
        listView.setOnScrollListener(this);
        // The tag holds the page index so onScroll can report which page scrolled.
        listView.setTag(position);

        View headerSpace = new View(context);
        // While headerHeight is still 0, the spacer starts with no height and setHeaderHeight
        // resizes it later.
        headerSpace.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
        listView.addHeaderView(headerSpace);


        // A page whose item has no children gets an empty adapter, no divider and no click
        // listener.
        if (items.get(position).children.size() == 0) {

            listView.setAdapter(new EmptyListAdapter());

            ((ViewPager) collection).addView(listView, 0);

            listView.setDivider(null);
            listView.setBackgroundResource(0);
            listView.setBackgroundColor(Color.WHITE);
        } else {
            // The divider drawable is given 92 dp converted to pixels and drawn 1 dp high.
            listView.setDivider(new DividerDrawable(AppUtils.dpToPx(92, context)));
            listView.setDividerHeight(AppUtils.dpToPx(1, context));


            ItemListAdapter adapter = new ItemListAdapter(context, layout, items.get(position).children);
            adapter.setItemMetadata(itemMetadata);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ResultItemClickListener(this, position));

            ((ViewPager) collection).addView(listView, 0);
        }

        // Only lists created before a header height is known are tracked. Lists built afterwards
        // already received the right spacer height above.
        if (headerHeight == 0) {
            if (pageListViews == null) pageListViews = new ArrayList<>();
            pageListViews.add(listView);
        }

        if (animationPending) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout);
            listView.setLayoutAnimation(controller);
            animationPending = false;
        }

        return listView;
    }

    public void setItemMetadata(HashMap<Integer, ItemMetadata> metadata) {
        itemMetadata = metadata;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public void setHeaderHeight(int height) {

        headerHeight = height;

        // If we have any list views, update their headers with the request height.
        if (pageListViews != null) {
            for (ListView listView : pageListViews) {
                // The adapter's row 0 is the spacer, laid out or not and wherever the list is scrolled.
                View headerSpace = listView.getAdapter().getView(0, null, listView);
                ViewGroup.LayoutParams params = headerSpace.getLayoutParams();
                params.height = height;
                headerSpace.setLayoutParams(params);
            }
            // Free the memory used by list views
            pageListViews.clear();
            // Nulling the list ends tracking, because lists built after this point read
            // headerHeight when their spacer is created. A further call therefore only changes
            // headerHeight for future pages.
            pageListViews = null;
        }
    }


    // onScrollListener implementation
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // A list with no children has not been laid out yet, so there is no offset to report.
        if (view.getChildCount() == 0) {
            return;
        }

        // The spacer is adapter row 0, so any first visible row above 0 means it has scrolled
        // fully off, and -headerHeight is reported. Otherwise the spacer's top is the offset. For
        // example, with headerHeight 200 and the list moved up 50 px, getTop is -50 and
        // onListScrolled(-50, page) is called.
        if (firstVisibleItem > 0) {
            onListScrolled(-headerHeight,(int)view.getTag());
        } else {
            onListScrolled(view.getChildAt(0).getTop(), (int)view.getTag());
        }
    }

    // OnScrollListener callback
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Nothing to do
    }

    // Implementation - these should be overridden by implementing classes as required
    public abstract void onListScrolled(int scrollY, int position);
    public abstract void onItemAction(int page, int position);
}
