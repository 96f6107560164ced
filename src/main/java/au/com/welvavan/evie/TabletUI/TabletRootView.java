/*
 * Runs the tablet layout: a menu fragment in a left column and a StackColumnView on the right,
 * where pages open. A fresh start initializes the app and builds this layout. When the activity is
 * recreated from saved state, it instead relaunches the Loader activity with the launching
 * intent's extras and finishes, so no old fragments are restored. Back presses go first to the
 * shared handler, and the system default runs only when that handler doesn't consume them.
 */
package au.com.welvavan.evie.TabletUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Core.base.BaseFragment;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.startup.AppInitializer;
import au.com.welvavan.evie.PhoneUI.HomeMenuFragment;
import au.com.welvavan.evie.SharedUI.MenuFragment;
import au.com.welvavan.evie.Views.SelectionListener;
import au.com.welvavan.evie.Views.StackColumnView;
import au.com.welvavan.gkofy17.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class TabletRootView extends BaseActivity {

    private StackColumnView detailView;

    private long lastTime = 0;

    private void buildLayout() {

        ResourceStore store = ResourceStore.getInstance(getApplication());

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        FrameLayout holder = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams holderParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        holder.setBackgroundColor(store.getColor(1));

        FrameLayout leftFrame = new FrameLayout(getApplicationContext());

        int frameWidth;

        // The left column is 30% of the screen's long side in either orientation. A 1280x800
        // screen in landscape gives 384px, and the same screen in portrait (800x1280) also gives
        // 384px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            frameWidth = (int) (size.x * 0.3);
        } else {
            frameWidth = (int) (size.y * 0.3);
        }

        FrameLayout.LayoutParams leftFrameParams = new FrameLayout.LayoutParams(frameWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        leftFrame.setLayoutParams(leftFrameParams);
        leftFrame.setId(R.id.def_tablet_list);

        BaseFragment menuFragment;

        // Store value 100 selects HomeMenuFragment, 101 selects MenuFragment, and any other value
        // selects TabletMenuFragment.
        switch (ResourceStore.getInstance(this).getInt(1, 1, 6)) {
            case 100:
                menuFragment = new HomeMenuFragment();
                break;
            case 101:
                menuFragment = new MenuFragment();
                break;
            default:
                menuFragment = new TabletMenuFragment();
                break;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // commit is scheduled rather than run at once, so the container with this id is already in
        // the content view when the fragment is added.
        ft.add(R.id.def_tablet_list, menuFragment, "MenuFragment");
        ft.commit();

        FrameLayout rightFrame = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams rightFrameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rightFrame.setLayoutParams(rightFrameParams);
        // The right frame fills the whole holder, and the detail view is given frameWidth as a
        // separate argument.
        rightFrame.setId(R.id.def_tablet_details);

        detailView = new StackColumnView(getApplicationContext(), getSupportFragmentManager(), frameWidth);
        FrameLayout.LayoutParams detailParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        detailView.setLayoutParams(detailParams);
        // Every fragment chosen above must implement SelectionListener, or this cast throws;
        // TabletMenuFragment does.
        detailView.setStackColumnViewListener((SelectionListener) menuFragment);

        rightFrame.addView(detailView);

        holder.addView(leftFrame);
        holder.addView(rightFrame);

        setContentView(holder, holderParams);

        // The inherited menuLoaded flag is set once the layout and the menu transaction are set
        // up.
        menuLoaded = true;
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void refreshNavigation() {
		/* Do nothing */
    }

    @Override
    public boolean isTablet() {
        return true;
    }

    /**
     * Pages open in the detail column; one opened from the menu replaces the column's stack.
     */
    @Override
    public void changeFragment(Fragment fragment, int pageIndex, Boolean addToBackStack) {
        // pageIndex 0 passes true, and any other index passes false.
        detailView.showFragment(fragment, pageIndex == 0);
    }

    @Override
    public void onBackPressed() {
        boolean consumed = handleBackPressed();
        if (!consumed) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-null state means the system has recreated this activity.
        if (savedInstanceState != null) {
            Logger.logInfo("Saved State");
            // Passing null stops the fragment manager from restoring old fragments before the
            // activity hands off to the Loader.
            super.onCreate(null);

            Intent loaderIntent = new Intent(this, Loader.class);
            try {
                // Missing string extras are copied as null and missing ids as 0; if anything here
                // fails, the Loader is still launched, just with fewer extras.
                Intent mainIntent = getIntent();
                loaderIntent.putExtra("Type", mainIntent.getStringExtra("Type"));
                loaderIntent.putExtra("Data", mainIntent.getStringExtra("Data"));
                loaderIntent.putExtra("Message", mainIntent.getStringExtra("Message"));
                loaderIntent.putExtra("TemplateId", mainIntent.getIntExtra("TemplateId", 0));
                loaderIntent.putExtra("ModuleId", mainIntent.getIntExtra("ModuleId", 0));
            } catch (Exception ex) {
                /* Do nothing */
            }
            startActivity(loaderIntent);
            finish();
        } else {
            // App initialization runs before super.onCreate and before the layout is built.
            AppInitializer.initialize(this);
            super.onCreate(null);
            buildLayout();
        }
    }
}
