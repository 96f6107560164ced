/*
 * Builds a paged tile menu and keeps its root view for the life of the fragment instance. The
 * first onCreateView call sets up the pager with a MenuPagerAdapter, an optional sponsor banner at
 * the bottom, a circle page indicator above it and the settings bar, and may start a delayed
 * fade-in. Later calls return the kept root and only recheck alerts. Alert and message visibility
 * is forwarded to the current adapter, and refreshMenu swaps in a new adapter that keeps those
 * flags.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.AboutClickListener;
import au.com.welvavan.evie.Core.base.BannerClickListener;
import au.com.welvavan.evie.Core.base.BaseFragment;
import au.com.welvavan.evie.Core.base.LoaderStartListener;
import au.com.welvavan.evie.Core.base.SettingsClickListener;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PagedMenuFragment extends BaseFragment {

    /**
     * Package-private so MenuPagerAdapter can search it for the badge indicator views.
     */
    ViewPager menuPager;
    private RelativeLayout settingsBar;
    private ImageView settingsButton;
    private RelativeLayout cachedRoot;
    /**
     * Starts true and is cleared by the first fade-in, so the fade runs at most once per fragment
     * instance.
     */
    private boolean pendingFadeIn = true;

    @SuppressLint("NewApi")
    private void fadeInPagerDelayed() {
        pendingFadeIn = false;
        menuPager.setAlpha(0);
        new Handler().postDelayed(new PagerFadeInRunnable(this), 500);
    }

    /**
     * Makes the pager visible again and plays the rail animation. Any exception is swallowed, so a
     * late call cannot crash the fragment.
     */
    final void fadeInPager() {
        try {
            menuPager.setAlpha(1);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
            menuPager.startAnimation(animation);
        } catch (Exception ignored) {
        }
    }

    private void setupSettingsBar(View rootView) {
        ResourceStore store = ResourceStore.getInstance(getActivity());
        settingsBar = (RelativeLayout) rootView.findViewById(R.id.pm_settings_bar);
        settingsButton = (ImageView) rootView.findViewById(R.id.pm_settings);
        settingsButton.setImageBitmap(ImageLoader.decodeTinted(getActivity(), R.drawable.ml_settings, store.getColor(5)));
        settingsButton.setOnClickListener(new SettingsClickListener(this));
        ImageView cancelButton = (ImageView) rootView.findViewById(R.id.pm_cancel);
        cancelButton.setOnClickListener(new SettingsClickListener(this));
        // On API 19 and newer, both buttons are pushed down by the status bar height.
        if (AppUtils.isApi19OrNewer()) {
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
            buttonParams.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
            settingsButton.setLayoutParams(buttonParams);
            RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
            cancelParams.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
            cancelButton.setLayoutParams(cancelParams);
        }
        ImageButton changeButton = (ImageButton) rootView.findViewById(R.id.pm_settings_change);
        // Hidden when the build type preference is 1.
        if (AppUtils.getIntPreference(getActivity(), "KEY_BUILD_TYPE") == 1) {
            changeButton.setVisibility(View.GONE);
        } else {
            changeButton.setOnClickListener(new LoaderStartListener(this, "KEY_SELECT_PROJECT"));
        }
        ImageButton aboutButton = (ImageButton) rootView.findViewById(R.id.pm_settings_about);
        aboutButton.setOnClickListener(new AboutClickListener(this));
        ImageButton langButton = (ImageButton) rootView.findViewById(R.id.pm_settings_language);
        // Only shown when this store setting is on.
        if (store.isSetting1(4)) {
            langButton.setOnClickListener(new LoaderStartListener(this, "KEY_GO_TO_PROJECT"));
        } else {
            langButton.setVisibility(View.GONE);
        }
        ImageButton refreshButton = (ImageButton) rootView.findViewById(R.id.pm_settings_refresh);
        refreshButton.setOnClickListener(new LoaderStartListener(this, null));
    }

    @Override
    protected void refreshMenu() {
        // The old adapter must already exist, so this relies on onCreateView having set one.
        super.refreshMenu();
        // A fresh adapter rebuilds every page from the current menuEntries, with the badges shown.
        MenuPagerAdapter old = (MenuPagerAdapter) menuPager.getAdapter();
        MenuPagerAdapter adapter = new MenuPagerAdapter(this);
        adapter.newAlertsVisible = old.newAlertsVisible;
        adapter.newMessagesVisible = old.newMessagesVisible;
        menuPager.setAdapter(adapter);
        menuPager.invalidate();
    }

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

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused afterwards
        if (cachedRoot != null) {
            checkAlerts(false, false);
            return cachedRoot;
        }
        prepareMenu();
        int padding = AppUtils.dpToPx(10, getActivity());
        cachedRoot = (RelativeLayout) inflater.inflate(R.layout.phone_menu_background, null, false);
        ResourceStore store = ResourceStore.getInstance(getActivity());
        menuPager = (ViewPager) cachedRoot.findViewById(R.id.pm_pager);
        menuPager.setAdapter(new MenuPagerAdapter(this));
        // Keeps one page on each side of the current page alive.
        menuPager.setOffscreenPageLimit(1);
        // Stays 0 when there is no banner; the layout rules below use 0 to mean the banner is
        // absent.
        int adId = 0;
        if (bannerModuleId > 0) {
            String adUrl = store.getImage(6, bannerModuleId, 1);
            if (adUrl != null && adUrl.length() > 0) {
                ScalableImageView adView = new ScalableImageView(getActivity());
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adView.setLayoutParams(adParams);
                // The blank placeholder holds the banner's space until Picasso finishes loading
                // the image from imageBaseUrl plus the store path.
                adView.setImageResource(R.drawable.sponsor_banner_blank);
                adView.setId(R.id.def_banner);
                adId = adView.getId();
                adView.setOnClickListener(new BannerClickListener(this));
                cachedRoot.addView(adView);
                Picasso.with(getActivity()).load(ApiUrls.imageBaseUrl + adUrl).placeholder(R.drawable.sponsor_banner_blank).into(adView);
            }
        }
        CirclePageIndicator indicator = new CirclePageIndicator(getActivity());
        indicator.setFillColor(store.getColor(7));
        indicator.setStrokeColor(store.getColor(6));
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The indicator sits directly above the banner when there is one, and at the bottom of the
        // root otherwise.
        if (adId != 0) {
            indicatorParams.addRule(RelativeLayout.ABOVE, adId);
        } else {
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        indicator.setId(R.id.def_page_indicator);
        int indicatorId = indicator.getId();
        indicator.setLayoutParams(indicatorParams);
        indicator.setPadding(padding, padding, padding, padding);
        indicator.setViewPager(menuPager);
        // The page change listener is only attached on API 14 and newer.
        if (AppUtils.isApi14OrNewer()) {
            indicator.setOnPageChangeListener(new PageChangeListener(this));
        }
        cachedRoot.addView(indicator);
        // The pager is placed above the indicator, whose id was just set, so the tiles never sit
        // under the dots or the banner.
        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) menuPager.getLayoutParams();
        if (indicatorId != 0) {
            pagerParams.addRule(RelativeLayout.ABOVE, indicatorId);
        } else if (adId != 0) {
            pagerParams.addRule(RelativeLayout.ABOVE, adId);
        } else {
            pagerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        menuPager.setLayoutParams(pagerParams);
        // The shadow above the banner is padding / 3 pixels tall; at density 2, 10 dp is 20 px, so
        // the shadow is 6 px.
        if (adId != 0 && store.isEnabled(3, 1, 12)) {
            View footerShadow = new View(getActivity());
            RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding / 3);
            shadowParams.addRule(RelativeLayout.ABOVE, adId);
            footerShadow.setLayoutParams(shadowParams);
            footerShadow.setBackgroundResource(R.drawable.above_shadow);
            cachedRoot.addView(footerShadow);
        }
        setupSettingsBar(cachedRoot);
        checkAlerts(true, false);
        // setAlpha needs Honeycomb, so older devices skip the fade and show the pager at once.
        if (pendingFadeIn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            fadeInPagerDelayed();
        }
        onMenuViewCreated();
        return cachedRoot;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo("New Fragment");
    }

    /**
     * Only the adapter's flag and indicator change; rows are not rebuilt here.
     */
    @Override
    protected void setNewAlertsVisible(boolean visible) {
        ((MenuPagerAdapter) menuPager.getAdapter()).setNewAlertsVisible(visible);
    }

    /**
     * Live alerts map to the adapter's message badge.
     */
    @Override
    protected void setLiveAlertsVisible(boolean visible) {
        ((MenuPagerAdapter) menuPager.getAdapter()).setNewMessagesVisible(visible);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
