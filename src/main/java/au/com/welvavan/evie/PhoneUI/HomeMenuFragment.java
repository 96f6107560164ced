/*
 * Builds a scrolling phone home menu with a rotating header banner, an optional sponsor banner, a
 * weather line and a slide-down settings bar. onCreateView inflates the layout and then runs, in
 * order, the settings bar setup, populateMenu, loadWeather, loadBannerUrls and an alert check.
 * Each menu row is a RelativeLayout tagged with its target MenuItem; onClick and both alert
 * setters read that tag. Header rotation is driven by the handler re-posting bannerRunnable every
 * 5000 ms, and onPause removes the pending post.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import au.com.welvavan.evie.Core.base.AboutClickListener;
import au.com.welvavan.evie.Core.base.BaseFragment;
import au.com.welvavan.evie.Core.base.LoaderStartListener;
import au.com.welvavan.evie.Core.base.SettingsClickListener;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.menu.MenuEntry;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.Views.SelectionListener;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class HomeMenuFragment extends BaseFragment implements View.OnClickListener, SelectionListener {

    private ScrollView menuScroll;
    private LinearLayout menuContent;

    private ViewSwitcher viewSwitcher;
    private ScalableImageView headerImageA;
    private ScalableImageView headerImageB;
    private ScalableImageView bannerImage;
    TextView weatherText;

    private View settingsBar;
    private ImageView settingsButton;
    /**
     * Only the row layouts, not the separators, so clearSelection can reset every row's
     * background.
     */
    private ArrayList<View> menuItemViews;
    private ArrayList<String> bannerUrls;
    /**
     * Index of the next URL in bannerUrls that showNextBanner will load; it wraps to 0 when it
     * reaches the list size.
     */
    private int bannerIndex = 0;

    /**
     * Schedules bannerRunnable; onPause removes it so no banner load is pending while the fragment
     * is paused.
     */
    private final Handler handler = new Handler();
    private final Runnable bannerRunnable = new BannerRotator(this);

    /**
     * Wires every settings bar button to its listener and hides the buttons that this build or
     * store setting turns off.
     */
    private void setupSettingsBar(View rootView) {
        ResourceStore store = ResourceStore.getInstance(getActivity());
        settingsBar = rootView.findViewById(R.id.pm_settings_bar);
        settingsButton = (ImageView) rootView.findViewById(R.id.pm_settings);
        // The settings icon is decoded tinted with a colour from the store rather than used as
        // drawn.
        settingsButton.setImageBitmap(ImageLoader.decodeTinted(getActivity(), R.drawable.ml_settings, store.getColor(5)));
        settingsButton.setOnClickListener(new SettingsClickListener(this));
        ImageView cancelButton = (ImageView) rootView.findViewById(R.id.pm_cancel);
        cancelButton.setOnClickListener(new SettingsClickListener(this));
        ImageButton changeButton = (ImageButton) rootView.findViewById(R.id.pm_settings_change);
        // The change button is hidden when the build type preference is 1 and gets a loader
        // listener otherwise.
        if (AppUtils.getIntPreference(getActivity(), "KEY_BUILD_TYPE") == 1) {
            changeButton.setVisibility(View.GONE);
        } else {
            changeButton.setOnClickListener(new LoaderStartListener(this, "KEY_SELECT_PROJECT"));
        }
        ImageButton aboutButton = (ImageButton) rootView.findViewById(R.id.pm_settings_about);
        aboutButton.setOnClickListener(new AboutClickListener(this));
        ImageButton langButton = (ImageButton) rootView.findViewById(R.id.pm_settings_language);
        // The language button is only shown when this store setting is on.
        if (store.isSetting1(4)) {
            langButton.setOnClickListener(new LoaderStartListener(this, "KEY_GO_TO_PROJECT"));
        } else {
            langButton.setVisibility(View.GONE);
        }
        ImageButton refreshButton = (ImageButton) rootView.findViewById(R.id.pm_settings_refresh);
        // A null key is passed here, unlike the change and language buttons, which each pass their
        // own key string.
        refreshButton.setOnClickListener(new LoaderStartListener(this, null));
        // On API 19 and newer, both corner buttons get a top margin equal to the status bar
        // height, which moves them down below it.
        if (AppUtils.isApi19OrNewer()) {
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
            buttonParams.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
            settingsButton.setLayoutParams(buttonParams);
            RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
            cancelParams.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
            cancelButton.setLayoutParams(cancelParams);
        }
    }

    /**
     * Splits one store string into lines and keeps the non-empty ones as header image URLs. For
     * example, "a\r\n\r\nb" becomes [a, b]. It then starts the rotation.
     */
    private void loadBannerUrls() {
        bannerUrls = new ArrayList<String>();
        String images = ResourceStore.getInstance(getActivity()).getString(11, 1, 2);
        if (images != null) {
            String[] imageArray = images.split("\\r?\\n");
            if (imageArray != null && imageArray.length != 0) {
                for (String item : imageArray) {
                    if (!TextUtils.isEmpty(item)) {
                        bannerUrls.add(item);
                    }
                }
                // If every line was empty, the list is empty and showNextBanner ends at once
                // through its catch block without posting anything.
                showNextBanner();
            }
        }
    }

    /**
     * When non-null, loadWeather shows this text instead of starting a WeatherTask.
     */
    String weatherCache;

    /**
     * Adds one clickable row per menu entry to menuContent, with a thin separator between rows.
     * The displayItem gives the label, and the targetItem becomes the row's tag, which onClick
     * opens.
     */
    private void populateMenu() {
        menuItemViews = new ArrayList<View>();
        // Converts 15 dp (padding and separator side margins) and 1 dp (separator height) to
        // pixels for this screen.
        int itemPad = AppUtils.dpToPx(15, getActivity());
        int sepHeight = AppUtils.dpToPx(1, getActivity());
        LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sepHeight);
        sepParams.setMargins(itemPad, 0, itemPad, 0);
        ResourceStore store = ResourceStore.getInstance(getActivity());
        int textColor = store.getColor(3);
        int count = 0;
        for (MenuEntry entry : menuEntries) {
            RelativeLayout item = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            item.setLayoutParams(params);
            item.setClickable(true);
            item.setBackgroundResource(R.drawable.list_selector);
            item.setTag(entry.targetItem);
            item.setOnClickListener(this);
            TextView text = new TextView(getActivity());
            text.setPadding(itemPad, itemPad, itemPad, itemPad);
            // An entry with template 9 and module 2 gets its label from getDynamicItemTitle
            // instead of the store text.
            if (entry.displayItem.getTemplateId() == 9 && entry.displayItem.getModuleId() == 2) {
                text.setText(getDynamicItemTitle());
            } else {
                text.setText(store.getStringForItem(entry.displayItem, 1));
            }
            text.setTextColor(textColor);
            text.setTextSize(22);
            item.addView(text);
            menuItemViews.add(item);
            menuContent.addView(item);
            count++;
            // Separator between items, none after the last one
            if (count < menuEntries.size()) {
                View sep = new View(getActivity());
                sep.setLayoutParams(sepParams);
                sep.setBackgroundColor(-8420731);
                menuContent.addView(sep);
            }
        }
        // The layout animation is set after all rows are added, so it applies to the whole list.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
        menuContent.setLayoutAnimation(controller);
    }

    /**
     * Uses the cached weather text when there is one. Otherwise it builds the weather URL from two
     * store strings and runs a WeatherTask on it.
     */
    private void loadWeather() {
        if (weatherCache != null) {
            weatherText.setText(weatherCache);
        } else {
            ResourceStore store = ResourceStore.getInstance(getActivity());
            // Locale.ENGLISH keeps any locale-sensitive formatting in the URL the same whatever
            // the device language.
            String url = String.format(Locale.ENGLISH, ApiUrls.weatherUrlFormat, store.getString(11, 1, 120), store.getString(11, 1, 121));
            new WeatherTask(this, url).execute(new JSONObject[0]);
        }
    }

    /**
     * Clears the old rows before rebuilding; populateMenu only appends, so skipping removeAllViews
     * would duplicate every row.
     */
    @Override
    protected void refreshMenu() {
        super.refreshMenu();
        menuContent.removeAllViews();
        populateMenu();
    }

    /**
     * Slides the bar up or down depending on its current visibility and spins the settings icon on
     * every toggle. Hiding uses INVISIBLE, so the bar keeps its layout space.
     */
    public void toggleSettingsBar() {
        if (settingsBar.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            settingsBar.setVisibility(View.INVISIBLE);
            settingsBar.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            settingsBar.setVisibility(View.VISIBLE);
            settingsBar.startAnimation(animation);
        }
        Animation spin = AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);
        settingsButton.startAnimation(spin);
    }

    /**
     * Loads the current URL into whichever header the ViewSwitcher is not showing, flips to it,
     * advances the index, and schedules the next call after 5000 ms. With three URLs the index
     * goes 0, 1, 2 and is reset to 0 when it reaches 3.
     */
    public void showNextBanner() {
        if (bannerIndex >= bannerUrls.size()) {
            bannerIndex = 0;
        }
        // Any exception, such as get on an empty list, returns before postDelayed, so rotation
        // stops instead of rescheduling.
        try {
            String banner = bannerUrls.get(bannerIndex);
            // Load into the hidden header, then switch to it
            if (viewSwitcher.getDisplayedChild() == 0) {
                ImageLoader.loadImage(getActivity(), headerImageB, banner, false);
                viewSwitcher.showNext();
            } else {
                ImageLoader.loadImage(getActivity(), headerImageA, banner, false);
                viewSwitcher.showPrevious();
            }
            ++bannerIndex;
        } catch (Exception ignored) {
            return;
        }
        handler.postDelayed(bannerRunnable, 5000);
    }

    @Override
    public void deselectAll() {
        clearSelection();
    }

    /**
     * Restores the default selector background on every row, undoing the tablet highlight set in
     * onClick.
     */
    public void clearSelection() {
        for (View view : menuItemViews) {
            view.setBackgroundResource(R.drawable.list_selector);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // prepareMenu runs before anything below reads menuEntries or bannerModuleId.
        prepareMenu();
        ResourceStore store = ResourceStore.getInstance(getActivity());
        View rootView = inflater.inflate(R.layout.menu_bcec, null);
        viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.bcec_menu_switcher);
        headerImageA = (ScalableImageView) rootView.findViewById(R.id.bcec_menu_header);
        headerImageB = (ScalableImageView) rootView.findViewById(R.id.bcec_menu_header2);
        menuContent = (LinearLayout) rootView.findViewById(R.id.bcec_menu_scroll_content);
        menuScroll = (ScrollView) rootView.findViewById(R.id.bcec_menu_scroll);
        bannerImage = (ScalableImageView) rootView.findViewById(R.id.bcec_menu_banner);
        weatherText = (TextView) rootView.findViewById(R.id.bcec_menu_weather_text);
        weatherText.setBackgroundColor(store.getColor(14));
        weatherText.setTextColor(store.getColor(15));
        menuScroll.setBackgroundColor(store.getColor(6));
        // Both header images get the same fixed aspect ratio, so switching between them does not
        // change the header's height.
        headerImageA.aspectRatio = 0.615384f;
        headerImageA.keepAspectRatio = true;
        headerImageB.aspectRatio = 0.615384f;
        headerImageB.keepAspectRatio = true;
        // The sponsor banner is only loaded when a positive banner module id is set and the store
        // returns a non-empty image URL for it.
        if (bannerModuleId > 0) {
            String url = store.getImage(6, bannerModuleId, 1);
            bannerImage.aspectRatio = 0.1388889f;
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            if (url != null && url.length() > 0) {
                ImageLoader.loadImage(getActivity(), bannerImage, url, true);
            }
        }
        setupSettingsBar(rootView);
        populateMenu();
        loadWeather();
        loadBannerUrls();
        // Runs after populateMenu, so the menu rows are already in menuContent.
        checkAlerts(true, false);
        return rootView;
    }

    /**
     * Shows or hides an alert icon on each row whose target item has store value 45 or 46 at key
     * 131. A row that already has the icon (two children) just has its visibility changed. A row
     * without one gets a new icon only when visible is true.
     */
    @Override
    protected void setNewAlertsVisible(boolean visible) {
        ResourceStore store = ResourceStore.getInstance(getActivity());
        for (int i = 0; i < menuContent.getChildCount(); i++) {
            try {
                View childView = menuContent.getChildAt(i);
                // Separators are plain Views and are skipped; only row layouts carry a MenuItem
                // tag.
                if (!(childView instanceof RelativeLayout)) continue;
                RelativeLayout layout = (RelativeLayout) childView;
                MenuItem item = (MenuItem) layout.getTag();
                int preset = store.getInt(item.getTemplateId(), item.getModuleId(), 131);
                if (preset != 45 && preset != 46) continue;
                if (layout.getChildCount() == 2) {
                    layout.getChildAt(1).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                } else if (visible) {
                    // The icon is 30 dp square, with a 14 dp right margin, centred vertically at
                    // the row's right edge.
                    int size = AppUtils.dpToPx(30, getActivity());
                    int pad = AppUtils.dpToPx(14, getActivity());
                    ImageView alertsButton = new ImageView(getActivity());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                    params.rightMargin = pad;
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    alertsButton.setImageResource(R.drawable.new_alerts_icon);
                    alertsButton.setLayoutParams(params);
                    layout.addView(alertsButton);
                    Animation addAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
                    alertsButton.startAnimation(addAnim);
                    // The method returns after adding one new icon, so each call adds the icon to
                    // at most one row.
                    return;
                }
                continue;
            } catch (Exception e) {
                Logger.logInfo(e.getMessage());
                continue;
            }
        }
    }

    /**
     * Does the same as setNewAlertsVisible, but for rows whose store value at key 131 is 70.
     */
    @Override
    protected void setLiveAlertsVisible(boolean visible) {
        ResourceStore store = ResourceStore.getInstance(getActivity());
        for (int i = 0; i < menuContent.getChildCount(); i++) {
            try {
                View childView = menuContent.getChildAt(i);
                if (!(childView instanceof RelativeLayout)) continue;
                RelativeLayout layout = (RelativeLayout) childView;
                MenuItem item = (MenuItem) layout.getTag();
                int preset = store.getInt(item.getTemplateId(), item.getModuleId(), 131);
                if (preset != 70) continue;
                if (layout.getChildCount() == 2) {
                    layout.getChildAt(1).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                } else if (visible) {
                    int size = AppUtils.dpToPx(30, getActivity());
                    int pad = AppUtils.dpToPx(14, getActivity());
                    ImageView alertsButton = new ImageView(getActivity());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                    params.rightMargin = pad;
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    alertsButton.setImageResource(R.drawable.new_alerts_icon);
                    alertsButton.setLayoutParams(params);
                    layout.addView(alertsButton);
                    Animation addAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
                    alertsButton.startAnimation(addAnim);
                    return;
                }
                continue;
            } catch (Exception e) {
                Logger.logInfo(e.getMessage());
                continue;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes any pending banner post so showNextBanner does not run while the fragment is
        // paused.
        handler.removeCallbacks(bannerRunnable);
    }

    /**
     * Only views tagged with a MenuItem react. On tablets the clicked row stays highlighted with a
     * store colour after the other rows are reset. The item's template and module ids are then
     * passed to openItem.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof MenuItem) {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                clearSelection();
                ResourceStore store = ResourceStore.getInstance(getActivity());
                v.setBackgroundColor(store.getColor(7));
            }
            MenuItem item = (MenuItem) tag;
            ResourceStore store = ResourceStore.getInstance(getActivity());
            if (item.getTemplateId() == 9) {
                openItem(item.getTemplateId(), item.getModuleId());
            } else {
                openItem(item.getTemplateId(), item.getModuleId());
            }
        }
    }

}
