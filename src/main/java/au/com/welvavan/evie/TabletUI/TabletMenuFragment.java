/*
 * Builds the tablet side menu: a header image, an optional tappable banner, a settings bar with
 * project, about, language and refresh buttons, and one row per entry in the inherited menuEntries
 * list. Each row's tag is its index in menuEntries, so onClick and the two alert methods assume
 * row i still matches entry i; refreshMenu keeps this true by clearing and rebuilding all rows.
 * Clicking a row clears every row's background, highlights the clicked row and opens its target
 * item. The alert methods add or remove a small indicator as a third child on rows whose target
 * template matches.
 */
package au.com.welvavan.evie.TabletUI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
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

import au.com.welvavan.evie.Core.base.AboutClickListener;
import au.com.welvavan.evie.Core.base.BannerClickListener;
import au.com.welvavan.evie.Core.base.BaseFragment;
import au.com.welvavan.evie.Core.base.LoaderStartListener;
import au.com.welvavan.evie.Core.base.SettingsClickListener;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.menu.MenuEntry;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.Views.SelectionListener;
import au.com.welvavan.gkofy17.R;

public class TabletMenuFragment extends BaseFragment implements View.OnClickListener, SelectionListener {

    /**
     * The inflater is kept from onCreateView so refreshMenu can rebuild the rows later.
     */
    private LayoutInflater inflater;
    private LinearLayout menuContainer;

    private RelativeLayout settingsBar;
    private ImageView settingsIcon;

    final void resetItemBackgrounds() {

        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            // 0xFFFFFF has a zero alpha byte, so every row is reset to a fully transparent
            // background.
            menuContainer.getChildAt(i).setBackgroundColor(0xFFFFFF);
        }
    }

    private void bindHeaderButtons(View header) {
        ResourceStore store = ResourceStore.getInstance(getActivity());

        settingsBar = (RelativeLayout) header.findViewById(R.id.tm_settings_bar);
        settingsIcon = (ImageView) header.findViewById(R.id.tm_settings);
        // The settings icon is tinted with store colour 16; both it and the cancel icon get a
        // SettingsClickListener for this fragment.
        settingsIcon.setImageBitmap(ImageLoader.decodeTinted(getActivity(), R.drawable.ml_settings, store.getColor(16)));
        settingsIcon.setOnClickListener(new SettingsClickListener(this));

        ImageView cancelIcon = (ImageView) header.findViewById(R.id.tm_cancel);
        cancelIcon.setOnClickListener(new SettingsClickListener(this));

        ImageButton changeProps = (ImageButton) header.findViewById(R.id.tm_settings_change);

        int pref = AppUtils.getIntPreference(getActivity(), "KEY_BUILD_TYPE");

        // A build type of 1 hides the change-project button; any other value wires it to start the
        // loader with KEY_SELECT_PROJECT.
        if (pref == 1) {
            changeProps.setVisibility(View.GONE);
        } else {
            changeProps.setOnClickListener(new LoaderStartListener(this, "KEY_SELECT_PROJECT"));
        }

        ImageButton about = (ImageButton) header.findViewById(R.id.tm_settings_about);
        about.setOnClickListener(new AboutClickListener(this));

        ImageButton language = (ImageButton) header.findViewById(R.id.tm_settings_language);
        // The language button appears only when store setting 4 is on.
        if (store.isSetting1(4)) {
            language.setOnClickListener(new LoaderStartListener(this, "KEY_GO_TO_PROJECT"));
        } else {
            language.setVisibility(View.GONE);
        }

        ImageButton refresh = (ImageButton) header.findViewById(R.id.tm_settings_refresh);
        // The refresh button starts the loader with no key.
        refresh.setOnClickListener(new LoaderStartListener(this, null));
    }

    private void populateMenu(LinearLayout container, LayoutInflater inflater) {

        ResourceStore store = ResourceStore.getInstance(getActivity());

        // Zero means no tint. Rows are tinted only when the store string at (3, 1, 17) is
        // non-empty, and then with colour 17.
        int iconTint = 0;
        String highlightIcon = store.getString(3, 1, 17);
        if (!TextUtils.isEmpty(highlightIcon)) {
            iconTint = store.getColor(17);
        }

        int textColor = store.getColor(15);

        int i = 0;
        for (MenuEntry entry : menuEntries) {
            RelativeLayout menuIcon = (RelativeLayout) inflater.inflate(R.layout.main_tablet_menu_icon, null);
            ImageView icon = (ImageView) menuIcon.findViewById(R.id.menu_icon);
            // Each row's icon URL comes from store entry 130 for its display item; a missing URL
            // or a bitmap that can't be loaded falls back to the bundled default icon.
            String url = store.getString(entry.displayItem.getTemplateId(), entry.displayItem.getModuleId(), 130);
            Bitmap bitmap = null;
            if (url != null && url.length() > 0) {
                bitmap = ImageLoader.loadCachedBitmap(getActivity(), url);
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mi_default);
            }

            TextView menuText = (TextView) menuIcon.findViewById(R.id.menu_text);
            menuText.setTextColor(textColor);

            // The row for template 9, module 2 gets a dynamic title and, when the store has one,
            // the icon from (1, 1, 8); this row is never tinted.
            if (entry.displayItem.getTemplateId() == 9 && entry.displayItem.getModuleId() == 2) {
                menuText.setText(getDynamicItemTitle());
                url = store.getString(1, 1, 8);
                if (!TextUtils.isEmpty(url)) {
                    bitmap = ImageLoader.loadCachedBitmap(getActivity(), url);
                }
            } else {
                // Other rows take their text from the store and are tinted only when iconTint is
                // non-zero; for example, an empty highlight string leaves iconTint at 0 and the
                // icon unchanged.
                menuText.setText(store.getStringForItem(entry.displayItem, 1));
                if (iconTint != 0) {
                    bitmap = ImageLoader.tintBitmap(bitmap, iconTint);
                }
            }
            icon.setImageBitmap(bitmap);

            // The tag holds the entry's index for onClick
            menuIcon.setTag(i++);
            menuIcon.setOnClickListener(this);
            container.addView(menuIcon);
        }
    }

    @Override
    protected void refreshMenu() {
        super.refreshMenu();
        // The rows are rebuilt from scratch, so any alert indicators on the old rows are gone
        // until the alert methods run again.
        menuContainer.removeAllViews();
        populateMenu(menuContainer, inflater);
    }

    public void toggleSettingsBar() {
        Animation barAnimation;
        // Hiding uses INVISIBLE so the bar keeps its space. Visibility is set before the slide
        // starts, and the settings icon spins in both directions.
        if (settingsBar.getVisibility() == View.VISIBLE) {
            barAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            settingsBar.setVisibility(View.INVISIBLE);
            settingsBar.startAnimation(barAnimation);
        } else {
            barAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            settingsBar.setVisibility(View.VISIBLE);
            settingsBar.startAnimation(barAnimation);
        }

        Animation iconAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);
        settingsIcon.startAnimation(iconAnimation);
    }

    @Override
    public void clearSelection() {
        resetItemBackgrounds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // prepareMenu runs before the rows are built from menuEntries below.
        prepareMenu();

        ResourceStore store = ResourceStore.getInstance(getActivity());

        this.inflater = inflater;

        // The layout is inflated without attaching it, because the fragment manager attaches the
        // view that onCreateView returns.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.tablet_menu, null, false);
        layout.setBackgroundColor(store.getColor(14));

        menuContainer = (LinearLayout) layout.findViewById(R.id.tablet_menu_scroll_holder);

        populateMenu(menuContainer, this.inflater);

        ScalableImageView headerImage = (ScalableImageView) layout.findViewById(R.id.tablet_menu_header);

        // The header image uses store entry 103, falling back to 101 when that is empty.
        String headerImageUrl = store.getImage(3, 1, 103);

        if (TextUtils.isEmpty(headerImageUrl)) {
            headerImageUrl = store.getImage(3, 1, 101);
        }

        ImageLoader.loadImage(getActivity(), headerImage, headerImageUrl, true);

        // The banner is shown only when the banner module id is positive and the image URL is
        // non-empty; otherwise it keeps the visibility set in the layout.
        if (bannerModuleId > 0) {

            String bannerUrl = null;
            bannerUrl = store.getImage(6, bannerModuleId, 1);

            if (bannerUrl != null && bannerUrl.length() > 0) {
                ScalableImageView banner = (ScalableImageView) layout.findViewById(R.id.tablet_menu_banner);
                banner.aspectRatio = 0.1388889f;
                banner.setTag(6);
                banner.setVisibility(View.VISIBLE);
                banner.setOnClickListener(new BannerClickListener(this));
                ImageLoader.loadImage(getActivity(), banner, bannerUrl, true);

                // When (3, 1, 18) is enabled, a shadow strip is placed directly above the banner,
                // a third of 10dp high with integer division; for example, 30px becomes 10px.
                boolean shadow = store.isEnabled(3, 1, 18);

                if (shadow) {
                    int paddingSize = AppUtils.dpToPx(10, getActivity());

                    View shadowView = new View(getActivity());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, paddingSize / 3);
                    params.addRule(RelativeLayout.ABOVE, R.id.tablet_menu_banner);
                    shadowView.setLayoutParams(params);
                    shadowView.setBackgroundResource(R.drawable.above_shadow);
                    layout.addView(shadowView);
                }
            }
        }

        // The header buttons are bound after the rows and banner are in place, and onMenuCreated
        // runs last, just before the view is returned.
        bindHeaderButtons(layout);

        onMenuCreated();

        return layout;
    }

    @Override
    protected void setNewAlertsVisible(boolean isVisible) {
        // Any exception ends the loop silently, for example a row that isn't a RelativeLayout or
        // more rows than entries.
        try {
            int viewCount = menuContainer.getChildCount();
            for (int i = 0; i < viewCount; i++) {
                RelativeLayout menuItem = (RelativeLayout) menuContainer.getChildAt(i);
                // This uses each entry's target item, while the rows show its display item; row i
                // must match menuEntries.get(i).
                MenuItem item = menuEntries.get(i).targetItem;

                if (item.getTemplateId() == 46 || item.getTemplateId() == 45) {
                    // For templates 45 and 46, a row with exactly two children gains the indicator
                    // as a third child, and a row with three loses the child at index 2 when
                    // hiding. Because of this, repeated calls never stack indicators.
                    if (isVisible && menuItem.getChildCount() == 2) {
                        int indicatorSize = AppUtils.dpToPx(20, getActivity());
                        ImageView indicator = new ImageView(getActivity());
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(indicatorSize, indicatorSize);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        indicator.setLayoutParams(lp);
                        indicator.setImageResource(R.drawable.new_alerts_icon);
                        menuItem.addView(indicator);
                    } else if (menuItem.getChildCount() == 3 && !isVisible) {
                        menuItem.removeViewAt(2);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void setLiveAlertsVisible(boolean isVisible) {
        try {
            int viewCount = menuContainer.getChildCount();
            for (int i = 0; i < viewCount; i++) {
                RelativeLayout menuItem = (RelativeLayout) menuContainer.getChildAt(i);
                MenuItem item = menuEntries.get(i).targetItem;

                // Only template 70 rows take the live indicator, using the same two-or-three child
                // rule as setNewAlertsVisible.
                if (item.getTemplateId() == 70) {
                    if (menuItem.getChildCount() == 2 && isVisible) {
                        int indicatorSize = AppUtils.dpToPx(20, getActivity());
                        ImageView indicator = new ImageView(getActivity());
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(indicatorSize, indicatorSize);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        indicator.setLayoutParams(lp);
                        indicator.setImageResource(R.drawable.new_alerts_icon);
                        menuItem.addView(indicator);
                    } else if (menuItem.getChildCount() == 3 && !isVisible) {
                        menuItem.removeViewAt(2);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Alerts are checked again on every resume.
        checkAlerts(true, false);
    }

    @Override
    public void onClick(View view) {
        ResourceStore store = ResourceStore.getInstance(getActivity());
        resetItemBackgrounds();

        // Colour 13 marks the selected row, after all rows were reset above.
        view.setBackgroundColor(store.getColor(13));

        // Every row's tag is the Integer set in populateMenu, so this unboxing holds for the rows
        // built there.
        int index = (Integer) view.getTag();

        MenuEntry entry = menuEntries.get(index);

        openItem(entry.targetItem.getTemplateId(), entry.targetItem.getModuleId());
    }
}
