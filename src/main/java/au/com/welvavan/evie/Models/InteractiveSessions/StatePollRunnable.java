package au.com.welvavan.evie.Models.InteractiveSessions;

class StatePollRunnable implements Runnable {

    final InteractiveSessionModel model;

    StatePollRunnable(InteractiveSessionModel m) {
        model = m;
    }

    @Override
    public void run() {
        model.refresh();
    }
}
