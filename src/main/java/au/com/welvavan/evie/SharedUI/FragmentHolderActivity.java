/*
 * Hosts one fragment at a time in fragment_holder. A menu fragment from createMenuFragment is
 * added on first creation under the "MenuFragment" tag, and changeFragment replaces it with later
 * pages, optionally putting them on the back stack. Orientation is locked to landscape on tablets
 * and portrait on phones, and tablets get a 600 dp wide holder on a dark background. When the back
 * stack empties, the tagged menu is told to reset its selection.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Core.base.BaseFragment;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.gkofy17.R;

public abstract class FragmentHolderActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    private long lastTimestamp = 0;

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void onContentReady() {}

    @Override
    public void changeFragment(Fragment f, int id, Boolean addToBackStack) {

        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Zero means no animation, so incoming pages appear at once and only the outgoing page
            // fades, both going forward and going back.
            fragmentTransaction.setCustomAnimations(0, R.anim.phone_fade_out, 0, R.anim.phone_fade_out);
            fragmentTransaction.replace(R.id.fragment_holder, f);

            if (addToBackStack == true)
                fragmentTransaction.addToBackStack(null);

            // Any failure, such as a commit after the state was saved, is only logged, and the
            // page does not change.
            fragmentTransaction.commit();
        } catch (Exception ex) {
            Log.i("WELVAVAN", "ChangeFragment: " + ex.getMessage());
        }
    }

    @Override
    public boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    public abstract Fragment createMenuFragment();

    @Override
    public void onBackPressed() {
        // handleBackPressed comes from the base class. Only when it returns false does the default
        // handling pop the back stack or close the activity.
        if(!handleBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if(isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.fragment_holder);

        if(isTablet()) {
            LinearLayout holder = (LinearLayout) findViewById(R.id.fragment_holder);
            ViewGroup.LayoutParams params = holder.getLayoutParams();
            // Only the width is overridden; the height from the layout stays.
            params.width    =   AppUtils.dpToPx(600, this);
            holder.setLayoutParams(params);

            View background = findViewById(R.id.fragment_holder_main);
            background.setBackgroundColor(0xFF53565A);

        } else if(AppUtils.isApi19OrNewer()) {
            // Phones on API 19 or newer draw under a translucent status bar instead.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The "MenuFragment" tag lets the menu be found again through the fragment manager. A
        // recreated activity gets its menu back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_holder, createMenuFragment(), "MenuFragment");
            fragmentTransaction.commit();
        }
        // This is registered on every creation, including recreation, so each activity instance
        // listens to its own fragment manager.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        menuLoaded = true;
    }

    /**
     * Once the last page over the menu has closed, the menu clears its highlighted row.
     */
    @Override
    public void onBackStackChanged() {
        Fragment menu = getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && menu instanceof BaseFragment)
            ((BaseFragment) menu).resetSelection();
    }

}
