/*
 * Opens a tapped feed article as a new screen, in an ArticleDetailFragment bound to the owner's
 * template and module.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped feed article in ArticleDetailFragment with the feed's settings.
 */
class ArticleClickListener implements AdapterView.OnItemClickListener {

    final ArticleSearchFragment owner;

    ArticleClickListener(ArticleSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleDetailFragment page = new ArticleDetailFragment();
        page.bindContent(owner.templateId, owner.moduleId);
        // Header rows come first in the list's positions, so with one header, position 1 maps to
        // articles.get(0).
        page.setArticle(owner.articles.get(position - owner.listView.getHeaderViewsCount()));
        owner.getScreenCallbacks().openScreen(page, owner.pageIndex, true);
    }
}
