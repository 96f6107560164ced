package au.com.welvavan.evie.Core;

/**
 * Starts the achievement animation once, a second after the overlay opened.
 */
class DelayedOverlayRunner implements Runnable {

    final CoreAchievementOverlay owner;

    DelayedOverlayRunner(CoreAchievementOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.animationStarted && !owner.isFinishing()) {
            owner.animationStarted = true;
            owner.scheduleAnimation();
        }
    }
}
