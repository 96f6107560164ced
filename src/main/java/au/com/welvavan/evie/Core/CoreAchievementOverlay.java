/*
 * Shows a full-screen achievement overlay for the module whose id arrives in the launching
 * Intent's moduleId extra. onCreate looks up the views, fills the title, message and remote icon
 * from ResourceStore, then posts a DelayedOverlayRunner one second later. scheduleAnimation posts
 * an AchievementAnimationRunner 300 ms out, and that runner animates the three ImageView fields
 * set here. A click listener on the whole overlay and a global-layout listener on the icon are
 * registered before any content is loaded.
 */
package au.com.welvavan.evie.Core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AchievementTracker;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

public class CoreAchievementOverlay extends Activity {

    /**
     * These fields are package-visible so AchievementAnimationRunner can animate the three views.
     * They are null until onCreate has run.
     */
    ImageView iconView;
    ImageView iconBackgroundView;
    ImageView starsView;
    ResourceStore strings;

    AchievementTracker tracker;

    boolean animationStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core_page_achievement_overlay);

        strings = ResourceStore.getInstance(this);

        iconView = (ImageView) findViewById(R.id.achievement_icon);
        iconBackgroundView = (ImageView) findViewById(R.id.achievement_icon_background);
        starsView = (ImageView) findViewById(R.id.achievement_icon_background_stars);

        TextView titleText = (TextView) findViewById(R.id.achievement_title);
        TextView messageText = (TextView) findViewById(R.id.achievement_message);
        RelativeLayout overlay = (RelativeLayout) findViewById(R.id.achievement_overlay);

        // Handle taps on the overlay
        overlay.setOnClickListener(new OverlayClickListener(this));

        // Listen for the icon being laid out
        iconView.getViewTreeObserver().addOnGlobalLayoutListener(new IconLayoutListener(this));

        try {
            // A missing extra reads as 0, and the check below then closes the activity and returns
            // early. That also skips posting the delayed runner and leaves tracker null.
            int moduleId = getIntent().getIntExtra("moduleId", 0);

            // Exit if no module has been passed to the activity
            if (moduleId == 0) { onBackPressed(); return; }

            // Update the text
            titleText.setText(strings.getLabel(202));
            messageText.setText(strings.getString(236, moduleId, 1));

            // Load the icon
            String iconName = strings.getString(236, moduleId, 6);
            Picasso.with(this).load(ApiUrls.iconBaseUrl + iconName).into(iconView);

        } catch (Exception ex) {
            // Any failure while filling text or loading the icon is only logged, so the delayed
            // runner is still posted and the tracker is still created.
            Logger.logMessage(ex.getMessage());
        }

        new Handler().postDelayed(new DelayedOverlayRunner(this), 1000);

        tracker = new AchievementTracker(this);
    }

    /**
     * The Handler is bound to the calling thread's Looper, so the runner executes on that thread
     * after 300 ms.
     */
    final void scheduleAnimation() {
        new Handler().postDelayed(new AchievementAnimationRunner(this), 300);
    }

    final boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }
}
