package au.com.welvavan.evie.PhoneUI;

import android.support.v4.view.ViewPager;

/**
 * Hears the menu pager's page changes, which the page indicator passes on. The menu needs nothing
 * done on them: the indicator draws the current page itself.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PagedMenuFragment fragment;

    PageChangeListener(PagedMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
