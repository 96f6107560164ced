package au.com.welvavan.evie;

import android.view.View;

/**
 * Fades out a large message that is still showing.
 */
class MessageDismissRunnable implements Runnable {
    final Loader loader;
    final View messageView;

    MessageDismissRunnable(Loader loader, View messageView) {
        this.loader = loader;
        this.messageView = messageView;
    }

    @Override
    public void run() {
        if (messageView.getParent() != null) loader.hideView(messageView);
    }
}
