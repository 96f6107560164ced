/*
 * Feeds a ViewPager with one ListView per Section, each showing that section's items through
 * ItemListAdapter and titled by the section's title. Every list opens with a blank spacer whose
 * height is headerHeight. Lists created before a height is set are held in pageListViews and
 * resized when setHeaderHeight arrives. onScroll converts each list's position into a header
 * offset and passes it, with the page index read from the list's tag, to the subclass's
 * onListScrolled. Taps go to a SectionItemClickListener built with the page index.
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
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.Section;
import au.com.welvavan.evie.Views.DividerDrawable;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

public abstract class SectionPagerAdapter extends PagerAdapter implements AbsListView.OnScrollListener, HeaderScrollCallbacks {

    Context context;
    ResourceStore strings;

    ArrayList<Section> sections;
    ActionGroup layout;

    /**
     * This flag is cleared after the first page is instantiated, so only that page plays the
     * table_layout animation.
     */
    boolean animationPending = true;

    // We need to track all list views so that we can adjust heights (hence scrolling) after the heights have been calculated
    private ArrayList<ListView> pageListViews;
    private int headerHeight = 0;

    public SectionPagerAdapter(Context context, ActionGroup layout, ArrayList<Section> sections) {
        this.sections = sections;
        this.context = context;
        this.layout = layout;

        strings = ResourceStore.getInstance(context);
    }

    // Adapter implementation
    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sections.get(position).title;
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        ListView listView = new ListView(context);
        // Every page gets the 92 dp inset divider, a 1 dp divider height and a white background.
        // The transparent cache colour hint stops the list assuming a solid colour behind its rows
        // while scrolling.
        listView.setDivider(new DividerDrawable(AppUtils.dpToPx(92, context)));
        listView.setDividerHeight(AppUtils.dpToPx(1, context));
        listView.setBackgroundColor(Color.WHITE);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDrawSelectorOnTop(true);
        listView.setOnScrollListener(this);
        // onScroll reads the page index back from this tag.
        listView.setTag(position);

        View headerSpace = new View(context);
        headerSpace.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
        listView.addHeaderView(headerSpace);

        ItemListAdapter adapter = new ItemListAdapter(context, layout, sections.get(position).items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SectionItemClickListener(this, position));

        ((ViewPager) collection).addView(listView, 0);

        // The spacer above was built with height 0, so the list is kept for setHeaderHeight to
        // resize.
        if (headerHeight == 0) {
            if (pageListViews == null) pageListViews = new ArrayList<ListView>();
            pageListViews.add(listView);
        }

        if (animationPending) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout);
            listView.setLayoutAnimation(controller);
            animationPending = false;
        }

        return listView;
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
            // Null marks resizing as done. Pages created later read the current headerHeight when
            // their spacer is built.
            pageListViews = null;
        }
    }

    // onScrollListener implementation
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // An empty list has not been laid out yet and has no first child to measure.
        if (view.getChildCount() == 0) {
            return;
        }

        // Any first visible row above 0 means the spacer has scrolled fully off, so -headerHeight
        // is reported. Otherwise the spacer's top is the offset; for example, a top of -80 with
        // headerHeight 150 means 80 px of the header space has scrolled away.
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
