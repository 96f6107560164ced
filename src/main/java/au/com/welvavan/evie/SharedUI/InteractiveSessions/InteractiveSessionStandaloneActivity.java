package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.support.v4.app.Fragment;

import au.com.welvavan.evie.Core.feedback.StandaloneSessionScreen;
import au.com.welvavan.evie.SharedUI.FragmentHolderActivity;

/**
 * The kiosk: an event used only for its interactive sessions opens on their list, with the pages
 * opened from it stacked above it.
 */
public class InteractiveSessionStandaloneActivity extends FragmentHolderActivity {

    @Override
    public Fragment createMenuFragment() {
        return new StandaloneSessionScreen();
    }
}
