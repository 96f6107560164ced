package au.com.welvavan.evie.SharedUI.InteractiveSessions;

class DelayedRefreshTask implements Runnable {

    final InteractiveSessionActivity activity;

    DelayedRefreshTask(InteractiveSessionActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.refreshAaqMessage();
    }
}
