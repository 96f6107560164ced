package au.com.welvavan.evie.SharedUI;

/**
 * Builds the current step's image again after it ran out of memory.
 */
class WayfindingRetryRunnable implements Runnable {

    final WayfindingActivity activity;

    WayfindingRetryRunnable(WayfindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showStep();
    }
}
