/*
 * Menu screen: builds one row per menu entry under a header slideshow and a settings bar.
 * onCreateView calls prepareMenu, then populateMenu reads menuEntries and the store's styles to
 * inflate icon or text rows, each tagged with the item it opens. onClick highlights the clicked
 * row and calls openItem. Header image paths come from one store string, one path per line, and
 * showNextSlide alternates them between the two views of a ViewSwitcher every 6 seconds between
 * onResume and onPause. The settings bar slides in and out through toggleSettingsBar.
 */
package au.com.welvavan.evie.SharedUI;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import au.com.welvavan.evie.Core.base.AboutClickListener;
import au.com.welvavan.evie.Core.base.BaseFragment;
import au.com.welvavan.evie.Core.base.LoaderStartListener;
import au.com.welvavan.evie.Core.base.SettingsClickListener;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.menu.MenuEntry;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.Views.BottomLockedImageView;
import au.com.welvavan.evie.Views.SelectionListener;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

public class MenuFragment extends BaseFragment implements View.OnClickListener, SelectionListener {

    private LinearLayout menuHolder;
    private LayoutInflater inflater;
    private ArrayList<String> headerImagePaths;
    private ScalableImageView headerImage;
    private ScalableImageView headerImage2;
    private ViewSwitcher headerSwitcher;
    private ArrayList<View> menuItemViews;
    private ImageView settingsButton;
    private RelativeLayout settingsBar;
    /**
     * Index of the next path to show; showNextSlide wraps it to 0 once it passes the end.
     */
    private int slideIndex = 0;
    private final Handler slideHandler = new Handler();
    /**
     * One shared runnable instance, so removeCallbacks in onPause cancels whatever showNextSlide
     * last posted.
     */
    private final Runnable slideRunnable = new MenuSlideRunnable(this);

    private void setupSettingsBar(View v) {

        ResourceStore resourceStore = ResourceStore.getInstance(getActivity());

        settingsBar = (RelativeLayout) v.findViewById(R.id.pm_settings_bar);

        settingsButton = (ImageView) v.findViewById(R.id.pm_settings);
        // The settings icon is drawn tinted with store colour 21.
        settingsButton.setImageBitmap(ImageLoader.decodeTinted(getActivity(), R.drawable.ml_settings, resourceStore.getColor(21)));
        settingsButton.setOnClickListener(new SettingsClickListener(this));

        ImageView cancelButton = (ImageView) v.findViewById(R.id.pm_cancel);
        cancelButton.setOnClickListener(new SettingsClickListener(this));

        ImageButton changeButton = (ImageButton) v.findViewById(R.id.pm_settings_change);

        // Build type 1 hides the project change button; any other value lets it start the loader
        // with KEY_SELECT_PROJECT.
        if(AppUtils.getIntPreference(getActivity(), "KEY_BUILD_TYPE") == 1)
            changeButton.setVisibility(View.GONE);
        else
            changeButton.setOnClickListener(new LoaderStartListener(this, "KEY_SELECT_PROJECT"));

        ImageButton aboutButton = (ImageButton) v.findViewById(R.id.pm_settings_about);
        aboutButton.setOnClickListener(new AboutClickListener(this));

        ImageButton settingsLanguageButton = (ImageButton) v.findViewById(R.id.pm_settings_language);
        // The language button is only shown when store setting 4 is on.
        if(resourceStore.isSetting1(4)){
            settingsLanguageButton.setOnClickListener(new LoaderStartListener(this, "KEY_GO_TO_PROJECT"));
        } else {
            settingsLanguageButton.setVisibility(View.GONE);
        }

        ImageButton refreshButton = (ImageButton) v.findViewById(R.id.pm_settings_refresh);
        // Refresh passes a null key, unlike the other loader buttons.
        refreshButton.setOnClickListener(new LoaderStartListener(this, null));

        if(AppUtils.isApi19OrNewer()) {
            // keep the buttons below the translucent status bar
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
            // The status bar height becomes the top margin of both the settings and the cancel
            // button.
            lp.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
            settingsButton.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
            lp.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
            cancelButton.setLayoutParams(lp);
        }
    }

    /**
     * Rebuilds menuItemViews from scratch but only appends to holder. Callers must clear holder
     * first, as refreshMenu does, or entries repeat.
     */
    private void populateMenu(LinearLayout holder, LayoutInflater inflater) {

        // A new list replaces the old one, so clearSelection and onClick only touch the rows of
        // the latest build.
        menuItemViews = new ArrayList<>();
        View v;
        ResourceStore resourceStore = ResourceStore.getInstance(getActivity());

        int iconTintColor   = resourceStore.getColor(23);
        int labelTextColor  = resourceStore.getColor(22);
        int dividerColor    = resourceStore.getColor(25);

        // 0 = icons, otherwise text only (2 = centred text)
        int MENU_LAYOUT_TYPE = resourceStore.getInt(3, 1, 24);
        // Each entry is followed by a 1 dp divider inset 14 dp on both sides, so holder gets two
        // children per entry.
        int dividerInset = AppUtils.dpToPx(14, getActivity());
        int dividerHeight = AppUtils.dpToPx(1, getActivity());

        // menuEntries must be filled before this runs; onCreateView calls prepareMenu first.
        for (MenuEntry me : menuEntries) {

            if(MENU_LAYOUT_TYPE == 0) {
                v = inflater.inflate(R.layout.main_tablet_menu_icon, null);

                ImageView ivIcon = (ImageView)v.findViewById(R.id.menu_icon);
                String iconImageList = resourceStore.getStringForItem(me.displayItem, 130);

                Bitmap bmp = null;
                if(iconImageList != null && iconImageList.length() > 0)
                    bmp = ImageLoader.loadCachedBitmap(getActivity(), iconImageList);

                // Falls back to the bundled default icon when the store has no icon path or the
                // cached bitmap could not be loaded; the fallback is still tinted below.
                if(bmp == null) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mi_default);
                }

                TextView tvMenuText = (TextView)v.findViewById(R.id.menu_text);
                tvMenuText.setTextColor(labelTextColor);

                // This entry shows the content title instead of its item text and is never tinted.
                // Its icon is the app icon (1,1,8) when that store text is non-empty.
                if (me.displayItem.getTemplateId() == 9 && me.displayItem.getModuleId() == 2) {

                    tvMenuText.setText(getDynamicItemTitle());

                    if(!TextUtils.isEmpty(resourceStore.getString(1, 1, 8))) {
                        bmp = ImageLoader.loadCachedBitmap(getActivity(), resourceStore.getString(1, 1, 8));
                    }
                }
                else {
                    tvMenuText.setText(resourceStore.getStringForItem(me.displayItem, 1));

                    // A tint colour of 0 means the icon keeps its own colours.
                    if(iconTintColor != 0) {
                        bmp = ImageLoader.tintBitmap(bmp, iconTintColor);
                    }
                }

                ivIcon.setImageBitmap(bmp);
            }
            else {
                v = inflater.inflate(R.layout.menu_text, null);
                TextView tvMenuText = (TextView)v.findViewById(R.id.menu_text);
                tvMenuText.setTextColor(labelTextColor);

                if (me.displayItem.getTemplateId() == 9 && me.displayItem.getModuleId() == 2) {
                    tvMenuText.setText(getDynamicItemTitle());
                }
                else {
                    tvMenuText.setText(resourceStore.getStringForItem(me.displayItem, 1));
                }

                // Layout type 2 centres the text, while type 1 or any other non-zero value keeps
                // the layout's gravity.
                if(MENU_LAYOUT_TYPE == 2) {
                    tvMenuText.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }

            // The row shows displayItem but is tagged with targetItem, which is what onClick
            // opens.
            v.setTag(me.targetItem);
            v.setOnClickListener(this);
            holder.addView(v);

            menuItemViews.add(v);

            View spacerView = new View(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dividerHeight);
            lp.setMargins(dividerInset,0,dividerInset,0);
            spacerView.setLayoutParams(lp);
            spacerView.setBackgroundColor(dividerColor);
            holder.addView(spacerView);
        }

        // Every new row starts with the plain list_selector background.
        clearSelection();
    }

    private void loadHeaderSlides() {

        // The list is rebuilt on each call, and a null store string leaves it empty, which stops
        // the slideshow.
        headerImagePaths = new ArrayList<>();
        String slideImages =
                ResourceStore.getInstance(getActivity()).getString(3, 1, 27);

        if(slideImages != null) {
            // Lines may end with \n or \r\n, and blank lines are dropped. So "a.jpg\r\n\r\nb.jpg"
            // yields the two paths a.jpg and b.jpg.
            String[] slideImageSplit = slideImages.split("\\r?\\n");

            if (slideImageSplit == null || slideImageSplit.length == 0)
                return;

            for (String slideImage : slideImageSplit)
                if(!TextUtils.isEmpty(slideImage))
                    headerImagePaths.add(slideImage);
        }
    }

    @Override
    protected void refreshMenu() {
        super.refreshMenu();

        menuHolder.removeAllViews();
        populateMenu(menuHolder, inflater);
    }

    public void toggleSettingsBar() {
        Animation anim;
        // Visibility changes before the animation starts; INVISIBLE keeps the bar's space in the
        // layout while the slide-up plays.
        if(settingsBar.getVisibility() == View.VISIBLE) {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            settingsBar.setVisibility(View.INVISIBLE);
            settingsBar.startAnimation(anim);
        } else {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            settingsBar.setVisibility(View.VISIBLE);
            settingsBar.startAnimation(anim);
        }

        // The settings button spins on every toggle, whichever way the bar moves.
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);
        settingsButton.startAnimation(anim);
    }

    public void showNextSlide() {

        // With three paths the slides go 0, 1, 2, 0 and so on.
        if(slideIndex >= headerImagePaths.size())
            slideIndex = 0;

        // With no paths, get(0) throws, and the catch returns before anything is posted, so the
        // slideshow stays stopped until the next onResume.
        try {
            String nextImage = headerImagePaths.get(slideIndex);

            // The next image is loaded into whichever view is hidden and then switched to, so the
            // displayed child alternates 0, 1, 0.
            if (headerSwitcher.getDisplayedChild() == 0) {
                ImageLoader.loadImage(getActivity(), headerImage2, nextImage, false);
                headerSwitcher.showNext();
            }
            else {
                ImageLoader.loadImage(getActivity(), headerImage, nextImage, false);
                headerSwitcher.showPrevious();
            }

            slideIndex ++;
        }
        catch (Exception e) {
            // no slides to display
            return;
        }

        // Each shown slide posts slideRunnable 6000 ms later; the first slide appears as soon as
        // onResume runs.
        slideHandler.postDelayed(slideRunnable, 6000);
    }

    @Override
    public void resetSelection() {
        // Clears the highlight that onClick leaves on a row.
        clearSelection();
    }

    public void clearSelection() {

        for (View v : menuItemViews) {
            v.setBackgroundResource(R.drawable.list_selector);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // prepareMenu runs first because populateMenu below iterates menuEntries.
        prepareMenu();

        ResourceStore resourceStore	=	ResourceStore.getInstance(getActivity());

        View v = inflater.inflate(R.layout.menu_list, null);
        this.inflater = inflater;

        menuHolder = (LinearLayout) v.findViewById(R.id.pm_scroll_holder);

        BottomLockedImageView menuBackground = (BottomLockedImageView) v.findViewById(R.id.pm_background);
        // The background image id depends on orientation: 110 in landscape, 111 otherwise.
        menuBackground.setImageBitmap(ImageLoader.loadCachedBitmap(getActivity(),
                resourceStore.getImage(3, 1, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 110 : 111)));

        headerSwitcher = (ViewSwitcher) v.findViewById(R.id.pm_switcher);

        headerImage = (ScalableImageView) v.findViewById(R.id.pm_header);
        headerImage2 = (ScalableImageView) v.findViewById(R.id.pm_header2);

        // Both header views are set identically, so the two slides are sized by the same rule.
        headerImage.aspectRatio = 0.6944444F;
        headerImage.useHeightRatio = true;

        headerImage2.aspectRatio = 0.6944444F;
        headerImage2.useHeightRatio = true;

        int bgColor = resourceStore.getColor(20);
        // Store colour 20 paints the root view behind the rows.
        v.setBackgroundColor(bgColor);

        populateMenu(menuHolder, this.inflater);
        // The switcher's content description comes from store text 50000.
        headerSwitcher.setContentDescription(resourceStore.getString(3, 1, 50000));

        setupSettingsBar(v);
        // Slides are loaded here, before onResume calls showNextSlide, which reads
        // headerImagePaths.
        loadHeaderSlides();

        configurePanels(true, false);

        return v;
    }

    @Override
    protected void onPanelShown(boolean fullyOpen) {

    }

    @Override
    protected void onPanelHidden(boolean fullyClosed) {

    }

    @Override
    public void onResume() {
        super.onResume();

        showNextSlide();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pending slide so no switch runs while paused; onResume starts the slideshow
        // again.
        slideHandler.removeCallbacks(slideRunnable);

        Logger.logInfo("Canceling Callbacks");
    }

    @Override
    public void onClick(View v) {

        ResourceStore resourceStore = ResourceStore.getInstance(getActivity());
        // Clearing first leaves only the clicked row highlighted, in store colour 26.
        clearSelection();
        v.setBackgroundColor(resourceStore.getColor(26));

        Object tag = v.getTag();

        // Tags that are not a MenuItem, including null, are ignored; both branches open the item
        // by its template and module id.
        if (tag != null && tag instanceof MenuItem) {

            MenuItem mi = (MenuItem) tag;
            if (mi.getTemplateId() == 9) {
                openItem(mi.getTemplateId(), mi.getModuleId());
            } else {
                openItem(mi.getTemplateId(), mi.getModuleId());
            }
        }
    }

}
