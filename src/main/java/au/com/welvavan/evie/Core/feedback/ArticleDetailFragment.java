/*
 * Shows one feed article as a page, so setArticle must be called before the page renders because
 * loadContent, configureHeader and setupTitle all read the article. createContentView reads three
 * enabled flags from ResourceStore for this template and module. Until it runs, those flags stay
 * false. The flags decide whether the header shows the article's own image and which subtitle
 * lines the title gets. The article body is wrapped in a fixed HTML shell and loaded into the
 * inherited webView. Links that start with http or www are sent to UrlOpener.
 */
package au.com.welvavan.evie.Core.feedback;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.BasePageFragment;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.UrlOpener;
import au.com.welvavan.gkofy17.R;

import com.pkmmte.pkrss.Article;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArticleDetailFragment extends BasePageFragment {

    protected Article article;
    protected boolean showImage, showAuthor, showDate;
    /**
     * Built in createContentView and used by setupTitle. The pattern gives day, full month name,
     * year and 12-hour time with the am/pm marker joined to the minutes. The ENGLISH locale keeps
     * month names and the marker in English whatever the device language.
     */
    protected SimpleDateFormat dateFormat;

    public void setArticle(Article a) {
        article = a;
    }

    @Override
    public void loadContent() {

        // Base and history URLs are null, so relative links in the content have no base to resolve
        // against. applyPadding(ratio) sets the body's top padding to the window width times
        // ratio: 0.5 on a 400px wide window gives 200px.
        webView.loadDataWithBaseURL(null,

           "<html>" +
           "<head>" +

           "<meta http-equiv=Content-Type content='text/html; charset=utf-8'/>" +
           "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>" +

           "<title></title>" +

           "<style>" +
           "body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}" +
           ".main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}" +
           "</style>" +
           "</head>" +
           "<body><div class='main-wrapper'>" + article.getContent() + "</div></body>" +
           "<script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script>" +
           "</html>", "text/html", "UTF-8", null);

    }

    @Override
    protected void configureHeader(RelativeLayout contentView, ScalableImageView headerImage, int bannerStyle) {

        // The article image is used only when the flag is on and the image exists with a non-empty
        // string form. Otherwise the base header is drawn.
        if (showImage && article.getImage() != null && !TextUtils.isEmpty(article.getImage().toString())) {

            // The project's aspect ratio is copied onto the header view before Picasso fills it.
            // header_generic_2 shows until the download completes.
            headerImage.aspectRatio = ResourceStore.getInstance(getActivity()).getAspectRatio();

            Picasso.with(getActivity())
                    .load(article.getImage().toString())
                    .placeholder(R.drawable.header_generic_2)
                    .into(headerImage);

        } else {
            // use default implementation
            super.configureHeader(contentView, headerImage, bannerStyle);
        }

    }

    @Override
    protected boolean handleUrl(String url) {

        // True marks the URL as handled here. Any other form, such as mailto or a relative path,
        // returns false for the caller to deal with.
        if (url.startsWith("http") || url.startsWith("www")) {

            UrlOpener.open(getActivity(), url);

            return true;

        } else {
            return false;
        }

    }

    @Override
    protected View createContentView(LayoutInflater inflater) {

        ResourceStore store = ResourceStore.getInstance(getActivity());

        // Flags 11, 12 and 13 fill showImage, showAuthor and showDate. They must be read here,
        // before configureHeader and setupTitle use them.
        showImage = store.isEnabled(getTemplateId(), getModuleId(), 11);
        showAuthor = store.isEnabled(getTemplateId(), getModuleId(), 12);
        showDate = store.isEnabled(getTemplateId(), getModuleId(), 13);

        dateFormat = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);

        return super.createContentView(inflater);

    }

    @Override
    protected void setupTitle() {

        // Each part is null when its flag is off, and the branches pass only the non-null parts as
        // subtitle lines, author before date. new Date treats getDate as epoch milliseconds.
        String author = (showAuthor) ? ("By " + article.getAuthor()) : null;
        String date = (showDate) ? (dateFormat.format(new Date(article.getDate()))) : null;

        if (author != null && date != null) {
            setScreenTitle(article.getTitle(), new String[]{author, date});
        } else if (author != null) {
            setScreenTitle(article.getTitle(), new String[]{author});
        } else if (date != null) {
            setScreenTitle(article.getTitle(), new String[]{date});
        } else {
            setScreenTitle(article.getTitle());
        }
    }

}
