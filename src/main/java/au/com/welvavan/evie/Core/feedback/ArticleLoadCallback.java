/*
 * FeedLoader subclass that hands the loaded items back to FilterableListFragment. It first clears
 * the loading message. A null list shows ResourceStore label 54. A non-null list becomes allItems
 * and triggers showResults.
 */
package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Models.FeedItem;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.tasks.FeedLoader;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

import org.json.JSONObject;

class ArticleLoadCallback extends FeedLoader {

    final FilterableListFragment owner;

    ArticleLoadCallback(FilterableListFragment f, String text, JSONObject data) {
        super(text, data);
        owner = f;
    }

    @Override
    public void onArticlesLoaded(ArrayList<FeedItem> items) {

        // A null activity means the fragment is detached, so no UI is touched.
        if (owner.getActivity() != null) {

            owner.hideLoadingMessage();

            if (items == null) {
                owner.showMessage(null, ResourceStore.getInstance(owner.getActivity()).getLabel(54), R.drawable.no_data);
            } else {
                // Assigned before showResults is called, so that call already sees the new list.
                owner.allItems = items;
                owner.showResults();
            }

        }

    }

}
