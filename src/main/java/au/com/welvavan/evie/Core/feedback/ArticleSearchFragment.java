/*
 * Builds the feed list: it reads the three display switches, sends taps to ArticleClickListener,
 * shows a loading message and starts RssLoadTask on the feed url.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.BaseListFragment;
import au.com.welvavan.evie.Models.ResourceStore;

import com.pkmmte.pkrss.Article;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The articles of the RSS feed at the module's string 2. Strings 11, 12 and 13 show each
 * article's image, author and date, here and on its page.
 */
public class ArticleSearchFragment extends BaseListFragment {

    List<Article> articles;
    View contentView;
    boolean showImages, showAuthor, showDate;
    SimpleDateFormat dateFormat;

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);
        contentView = container;

        // The switches are read once per build, so a change in the store shows only after the page
        // is built again.
        ResourceStore store = ResourceStore.getInstance(getActivity());
        showImages = store.isEnabled(templateId, moduleId, 11);
        showAuthor = store.isEnabled(templateId, moduleId, 12);
        showDate = store.isEnabled(templateId, moduleId, 13);
        // Month names are English whatever the device locale, for example 3 Mar.
        dateFormat = new SimpleDateFormat("d MMM", Locale.ENGLISH);

        listView.setOnItemClickListener(new ArticleClickListener(this));
        // The message goes up before the task starts, so it shows while the feed loads.
        showLoadingMessage(null);
        new RssLoadTask(this).execute(store.getString(templateId, moduleId, 2));
    }
}
