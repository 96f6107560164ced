package au.com.welvavan.evie.SharedUI;

import android.widget.Toast;

/**
 * Runs once a step's image is shown. After the first step it tells the user, once, that a sign's
 * code can be scanned to route from there.
 */
class WayfindingStepRunnable implements Runnable {

    final WayfindingActivity activity;

    WayfindingStepRunnable(WayfindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.firstStep) {
            activity.firstStep = false;
            Toast.makeText(activity, "Scan the code on a wayfinding sign to route from where you are", Toast.LENGTH_LONG).show();
        }
    }
}
