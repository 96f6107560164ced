/*
 * When run, calls InteractiveSessionActivity.refreshAaqMessage once; any scheduling or repetition
 * is left to whoever posts it.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

class DelayedRefreshTask implements Runnable {

    final InteractiveSessionActivity activity;

    DelayedRefreshTask(InteractiveSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshAaqMessage();
    }
}
