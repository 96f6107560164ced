/*
 * Shows a searchable list of articles. The first buildContent requests them through
 * ArticleLoadCallback, and later builds reuse allItems through showResults. The filter bar passes
 * search box edits to SearchTextWatcher. filterItems rebuilds filteredItems from allItems with a
 * case-insensitive substring match and flips the wrapped ArticleListAdapter's showFiltered flag.
 * showResults reapplies the remembered filterText each time it installs a fresh adapter, so the
 * current search survives a rebuild.
 */
package au.com.welvavan.evie.Core.feedback;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.BaseListFragment;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.FeedItem;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.UserProfile;

import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class FilterableListFragment extends BaseListFragment {

    /**
     * allItems holds every loaded article, and buildContent uses it to decide whether a load is
     * needed. filteredItems is replaced by a new list on each non-empty filter.
     */
    protected ArrayList<FeedItem> allItems, filteredItems;

    @SuppressLint("DefaultLocale")
    void filterItems(CharSequence filterStr) {
        if (allItems != null) {
            // Stored before the empty check so that showResults can reapply even a cleared search.
            filterText = filterStr;
            // Lowercased with the default locale, as the annotation above allows; each field is
            // lowercased the same way, so the comparison ignores case.
            String filterString = filterStr.toString().toLowerCase();
            ArticleListAdapter adapter = (ArticleListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
            // if there is no data to filter on we will return the all data

            if (filterString.length() == 0) {
                // An empty filter leaves filteredItems as it was and only switches the adapter off
                // it.
                adapter.showFiltered = false;
                adapter.notifyDataSetChanged();
                return;
            } else {
                FeedItem item;
                final int count = allItems.size();
                filteredItems = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    item = allItems.get(i);
                    if (item.title.toLowerCase().contains(filterString) || item.subtitle.toLowerCase().contains(filterString) || item.body.toLowerCase().contains(filterString)) {
                        filteredItems.add(item);
                    }
                }

                // Set only after the new list is complete; then the adapter is told to redraw.
                adapter.showFiltered = true;
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Categories are hidden, so the bar is only a search box. Its hint and text colours come from
     * the config. When config colour 8 is not dark, the search icon switches to the dark variant.
     */
    @Override
    protected View createFilterBar(LayoutInflater inflater) {
        View filterView = inflater.inflate(R.layout.filter_bar, null);

        ResourceStore appConfig = ResourceStore.getInstance(getHostActivity());
        filterView.setBackgroundColor(appConfig.getColor(8));
        int labelColor = appConfig.getColor(9);
        boolean dark = AppUtils.isDarkColor(appConfig.getColor(8));

        categoriesView = filterView.findViewById(R.id.filter_categories);
        categoriesView.setVisibility(View.GONE);
        EditText searchBox = ((EditText) filterView.findViewById(R.id.filter_search_text));
        searchBox.setHint(appConfig.getLabel(45));
        searchBox.setTextColor(labelColor);
        searchBox.setHintTextColor(labelColor);

        if (!dark) {
            ImageView searchIcon = (ImageView) filterView.findViewById(R.id.filter_search_icon);
            searchIcon.setImageResource(R.drawable.icon_search_dark);
        }

        searchBox.addTextChangedListener(new SearchTextWatcher(this));
        return filterView;
    }


    /**
     * Shows the loading message and loads the user profile for the project. It then posts a type 2
     * request to articlesUrl through ArticleLoadCallback.
     */
    protected void loadItems() {
        ResourceStore appConfig = ResourceStore.getInstance(getHostActivity());
        showLoadingMessage(null);
        new UserProfile().load(getHostActivity(), appConfig.projectId);

        // start the request
        JSONObject request = ResourceStore.createRequestJson(getHostActivity(), 2);
        new ArticleLoadCallback(this, ApiUrls.articlesUrl, request).execute();
    }


    @Override
    public void buildContent(RelativeLayout containerLayout) {
        super.buildContent(containerLayout);
        if (allItems == null) {
            loadItems();
        } else {
            showResults();
        }
    }


    /**
     * Does nothing once the fragment has no host activity. An empty or missing list shows label 6
     * with the no-data image. Otherwise a new ArticleListAdapter and FilterItemClickListener are
     * installed and the saved filter is reapplied.
     */
    protected void showResults() {
        if (getHostActivity() != null) {
            if (allItems == null || allItems.size() == 0) {
                showMessage(null, ResourceStore.getInstance(getHostActivity()).getLabel(6), R.drawable.no_data);
            } else {
                listView.setAdapter(new ArticleListAdapter(this));
                listView.setOnItemClickListener(new FilterItemClickListener(this));
                filterItems(filterText);
            }
        }
    }


}
