/*
 * The model's handler posts this after each reply. Running it just starts another refresh.
 */
package au.com.welvavan.evie.Models.InteractiveSessions;

class StatePollRunnable implements Runnable {

    final InteractiveSessionModel model;

    StatePollRunnable(InteractiveSessionModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        model.refresh();
    }
}
