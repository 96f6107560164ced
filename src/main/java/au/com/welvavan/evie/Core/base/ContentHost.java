package au.com.welvavan.evie.Core.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ActionGroup;
import au.com.welvavan.evie.Core.LookupManager;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.PageController;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.data.ReferenceListener;
import au.com.welvavan.gkofy17.R;

/**
 * A page that shows one item (template and module id). It builds the page root with a header
 * (image and title) on top, lets the subclass build the content below it, and opens further
 * pages on the host activity.
 */
public abstract class ContentHost extends Fragment implements ReferenceListener, PageController {

    public int templateId;
    public int moduleId;
    /** Place in the host's stack: the menu is 0, a page opened from it 1, and so on. */
    public int pageIndex;
    /** Depth inside other pages: 0 for a page of its own, 1 for a form in a session's page. */
    public int level;
    public int itemIndex;
    public ActionGroup actionGroup;
    /** The module whose child groups the page shows, as setActionGroup was given it. */
    public int parentGroupIndex;
    /** The header image of the default header. */
    public View headerView;
    protected RelativeLayout rootLayout;
    /** The vertical column the content goes in, for pages that have one. */
    protected LinearLayout contentLayout;
    /** Ids of the views the content lies below and above; 0 for none. */
    protected int headerId;
    protected int footerId;
    /** Cleared by the subclass once the content has been animated in. */
    protected boolean animateLayout = true;
    private TextView titleView;
    private TextView subtitleView;
    private View messageView;
    private View loadingView;

    @Override
    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    public BaseActivity getScreenCallbacks() {
        return (BaseActivity) getActivity();
    }

    public void setActionGroup(ActionGroup group, int moduleId) {
        actionGroup = group;
        bindContent(group.templateId, moduleId);
    }

    public void bindContent(int templateId, int moduleId) {
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    /**
     * Sets up a page that is opened other than by LookupManager.open, at the given level. Every
     * page opens further pages through the one LookupManager, so it is not kept.
     */
    public void init(LookupManager lookupManager, int level) {
        this.level = level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Opens an item above this page. Does nothing when the build has no screen for it.
     */
    public void openModule(int templateId, int moduleId) {
        LookupManager.open(this, templateId, moduleId);
    }

    /**
     * True when the page used the Back press itself.
     */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater);
    }

    protected View createView(LayoutInflater inflater) {
        rootLayout = new RelativeLayout(getActivity());
        rootLayout.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
        if (hasCustomHeader())
            createHeader();
        else if (!isEmbedded())
            addDefaultHeader();
        buildContent(rootLayout);
        onContentReady();
        return rootLayout;
    }

    /**
     * True for a page that draws a header of its own, in createHeader or with its content, in
     * place of the default one.
     */
    protected boolean hasCustomHeader() {
        return false;
    }

    /**
     * A page with a header of its own (hasCustomHeader) adds it to rootLayout here, sets headerId
     * and returns true.
     */
    protected boolean createHeader() {
        return false;
    }

    /**
     * True for a page embedded in another page (a session's feedback form): it has no header.
     */
    protected boolean isEmbedded() {
        return false;
    }

    /**
     * Called once the page's header and content are built.
     */
    protected void onContentReady() {
    }

    private void addDefaultHeader() {
        ResourceStore store = ResourceStore.getInstance(getActivity());
        LinearLayout header = new LinearLayout(getActivity());
        header.setOrientation(LinearLayout.VERTICAL);
        header.setId(R.id.def_header);
        header.setBackgroundColor(store.getColor(8));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(header, params);
        headerId = header.getId();

        ScalableImageView image = new ScalableImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        headerView = image;

        int padding = AppUtils.dpToPx(12, getActivity());
        titleView = new TextView(getActivity());
        titleView.setTextColor(store.getColor(9));
        titleView.setTextSize(20);
        titleView.setPadding(padding, padding, padding, 0);
        header.addView(titleView);
        subtitleView = new TextView(getActivity());
        subtitleView.setTextColor(store.getColor(9));
        subtitleView.setPadding(padding, 0, padding, padding);
        header.addView(subtitleView);

        configureHeader(rootLayout, image, pageIndex);
        setupTitle();
    }

    /**
     * Sets the header image; index is the page's place in the stack.
     */
    protected void configureHeader(RelativeLayout container, ScalableImageView image, int index) {
        configureHeader(container, image, index, null);
    }

    /**
     * The default header: the generic image in the store's aspect ratio, and the title when one
     * is given.
     */
    protected void configureHeader(RelativeLayout container, ScalableImageView image, int index, String title) {
        image.setImageResource(R.drawable.header_generic);
        image.aspectRatio = ResourceStore.getInstance(getActivity()).getAspectRatio();
        if (title != null)
            setScreenTitle(title);
    }

    /**
     * Titles the page with the item's string 1 unless the page has its own title.
     */
    protected void setupTitle() {
        setScreenTitle(ResourceStore.getInstance(getActivity()).getString(templateId, moduleId, 1));
    }

    /**
     * Shows the title, and the subtitles one per line, in the default header.
     */
    protected void setScreenTitle(String title, String... subtitles) {
        if (titleView == null)
            return;
        titleView.setText(title);
        subtitleView.setText(TextUtils.join("\n", subtitles));
        subtitleView.setVisibility(subtitles.length == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the page's content in container, the page root, below headerId.
     */
    public void buildContent(RelativeLayout container) {
    }

    /**
     * Shows an icon with a message in container (the page root when null), in place of any
     * message shown before. A null message is the store's "no data" label.
     */
    public RelativeLayout showMessage(ViewGroup container, String message, int icon) {
        hideMessage();
        RelativeLayout view = new RelativeLayout(getActivity());
        int padding = AppUtils.dpToPx(16, getActivity());
        view.setPadding(padding, padding, padding, padding);

        ImageView image = new ImageView(getActivity());
        image.setId(R.id.no_data_image);
        image.setImageResource(icon);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.addView(image, imageParams);

        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setText(message != null ? message : ResourceStore.getInstance(getActivity()).getLabel(6));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW, R.id.no_data_image);
        view.addView(text, textParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        (container != null ? container : rootLayout).addView(view, params);
        messageView = view;
        return view;
    }

    public void hideMessage() {
        removeView(messageView);
        messageView = null;
    }

    /**
     * Shows a spinner, with the message under it when there is one, over the page.
     */
    public void showLoadingMessage(String message) {
        hideLoadingMessage();
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.addView(new ProgressBar(getActivity()));
        if (message != null) {
            TextView text = new TextView(getActivity());
            text.setText(message);
            view.addView(text);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(view, params);
        loadingView = view;
    }

    public void hideLoadingMessage() {
        removeView(loadingView);
        loadingView = null;
    }

    private static void removeView(View view) {
        if (view != null && view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
    }
}
