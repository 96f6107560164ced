package au.com.welvavan.evie.PhoneUI;

/**
 * Fades the menu pager in shortly after the menu is built.
 */
class PagerFadeInRunnable implements Runnable {
    final PagedMenuFragment fragment;

    PagerFadeInRunnable(PagedMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.fadeInPager();
    }
}
