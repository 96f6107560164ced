package au.com.welvavan.evie.PhoneUI;

/**
 * Shows the next header banner; showNextBanner posts it again every 5 seconds.
 */
class BannerRotator implements Runnable {
    final HomeMenuFragment fragment;

    BannerRotator(HomeMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showNextBanner();
    }
}
