/*
 * Runnable that refreshes ArticleSearchFragment's list once its articles are in. It does nothing
 * when the fragment is detached. Otherwise it shows a no-articles message for an empty list and
 * installs a new ArticleRowAdapter either way.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.ViewGroup;

import au.com.welvavan.gkofy17.R;

class ArticleListUpdater implements Runnable {

    final ArticleSearchFragment owner;

    ArticleListUpdater(ArticleSearchFragment o) {
        owner = o;
    }

    @Override
    public void run() {

        if (owner.getActivity() != null) {

            if (owner.articles.size() == 0) {
                owner.showMessage((ViewGroup)owner.contentView, "No articles found", R.drawable.no_data);
            }

            owner.listView.setAdapter(new ArticleRowAdapter(owner));

        }

    }

}
