package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import au.com.welvavan.evie.Core.CoreAchievementOverlay;

import org.json.JSONArray;

/**
 * Watches the user's achievements while its activity runs, so one earned there (by a comment, a
 * post...) is announced: at once and then every 15 seconds it asks the server which achievements
 * the profile has earned, and opens CoreAchievementOverlay for each one not announced on this
 * device before. Only for projects with achievements (235,1,3); stops with the activity.
 */
public class AchievementTracker implements Runnable {

    static final long CHECK_INTERVAL = 15000;

    final Activity activity;
    private final Handler handler = new Handler();

    public AchievementTracker(Activity activity) {
        this.activity = activity;
        handler.post(this);
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && ResourceStore.getInstance(activity).isEnabled(235, 1, 3))
            new AchievementCheckTask(this).execute(ResourceStore.createDefaultJson(activity));
    }

    /**
     * earned holds the ids of the profile's achievements, null when the check failed.
     */
    void onAchievementsLoaded(JSONArray earned) {
        if (activity.isFinishing()) return;
        String projectId = ResourceStore.getInstance(activity).projectId;
        for (int i = 0; earned != null && i < earned.length(); i++) {
            String key = "KEY_SHOWN_ACHIEVEMENT_" + projectId + "_" + earned.optInt(i);
            if (!AppUtils.getBooleanPreference(activity, key)) {
                AppUtils.putBooleanPreference(activity, key, true);
                activity.startActivity(new Intent(activity, CoreAchievementOverlay.class).putExtra("moduleId", earned.optInt(i)));
            }
        }
        handler.postDelayed(this, CHECK_INTERVAL);
    }
}
