/*
 * Resolves a tapped row to a FeedItem, builds an Article from it, and opens that as a new
 * ArticleDetailFragment screen under the owner's template and module.
 */
package au.com.welvavan.evie.Core.feedback;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import au.com.welvavan.evie.Models.FeedItem;
import au.com.welvavan.evie.Models.ResourceStore;

import com.pkmmte.pkrss.Article;

/**
 * Opens the tapped article, from the filtered items while a filter is shown, in
 * ArticleDetailFragment with the list's settings (a news article has no author or date).
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {

    final FilterableListFragment owner;

    FilterItemClickListener(FilterableListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HeaderViewListAdapter headers = (HeaderViewListAdapter) parent.getAdapter();
        // The list is wrapped in a HeaderViewListAdapter, so header rows are subtracted first:
        // with one header, position 3 is index 2.
        int index = position - headers.getHeadersCount();
        // showFiltered on the wrapped adapter decides which list the index refers to, so it must
        // match the rows being drawn.
        FeedItem item = ((ArticleListAdapter) headers.getWrappedAdapter()).showFiltered ? owner.filteredItems.get(index) : owner.allItems.get(index);
        // Without an image name the article gets no image; otherwise the name is appended to the
        // project url.
        Uri image = TextUtils.isEmpty(item.imageName) ? null : Uri.parse(ResourceStore.getInstance(owner.getActivity()).getProjectUrl() + item.imageName);

        ArticleDetailFragment page = new ArticleDetailFragment();
        page.bindContent(owner.templateId, owner.moduleId);
        page.setArticle(new Article(item.title, item.subtitle, item.body, "", image, 0));
        owner.getScreenCallbacks().openScreen(page, owner.pageIndex, true);
    }
}
