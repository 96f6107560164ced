package au.com.welvavan.evie.Core.feedback;

import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.BaseListFragment;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.TweetAdapter;
import au.com.welvavan.gkofy17.R;

import org.json.JSONArray;

/**
 * The social feed: the tweets the url in the module's string 2 gives.
 */
public class TweetListScreen extends BaseListFragment {

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);
        showLoadingMessage(null);
        new TweetLoadTask(this).execute(ResourceStore.getInstance(getActivity()).getString(templateId, moduleId, 2));
    }

    /**
     * A null array means loading failed, and an empty one that there are no tweets.
     */
    void showTweets(JSONArray tweets) {
        hideLoadingMessage();
        if (tweets == null)
            showMessage(null, ResourceStore.getInstance(getActivity()).getLabel(54), R.drawable.no_data);
        else if (tweets.length() == 0)
            showMessage(null, null, R.drawable.no_data);
        else
            listView.setAdapter(new TweetAdapter(getActivity(), tweets));
    }
}
