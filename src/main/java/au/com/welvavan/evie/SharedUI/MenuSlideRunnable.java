package au.com.welvavan.evie.SharedUI;

/**
 * Shows the next header slide; showNextSlide posts it again every 6 seconds.
 */
class MenuSlideRunnable implements Runnable {
    final MenuFragment fragment;

    MenuSlideRunnable(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showNextSlide();
    }
}
