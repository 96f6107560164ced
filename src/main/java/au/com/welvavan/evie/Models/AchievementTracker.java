package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import au.com.welvavan.evie.Core.CoreAchievementOverlay;

import org.json.JSONArray;

/**
 * Announces the achievements the user earns on its activity (by a comment, a post...): when the
 * activity opens and each time it is left, it asks the server which achievements the profile has
 * earned, and opens CoreAchievementOverlay for each one not announced on this device before.
 * Only for projects with achievements (235,1,3).
 */
public class AchievementTracker implements Application.ActivityLifecycleCallbacks {

    final Activity activity;

    public AchievementTracker(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        checkAchievements();
    }

    void checkAchievements() {
        if (ResourceStore.getInstance(activity).isEnabled(235, 1, 3))
            new AchievementCheckTask(this).execute(ResourceStore.createDefaultJson(activity));
    }

    /**
     * earned holds the ids of the profile's achievements, null when the check failed. The overlay
     * is started from the application, as the activity may have finished meanwhile.
     */
    void onAchievementsLoaded(JSONArray earned) {
        Context context = activity.getApplicationContext();
        String projectId = ResourceStore.getInstance(context).projectId;
        for (int i = 0; earned != null && i < earned.length(); i++) {
            String key = "KEY_SHOWN_ACHIEVEMENT_" + projectId + "_" + earned.optInt(i);
            if (!AppUtils.getBooleanPreference(context, key)) {
                AppUtils.putBooleanPreference(context, key, true);
                context.startActivity(new Intent(context, CoreAchievementOverlay.class).putExtra("moduleId", earned.optInt(i))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    @Override
    public void onActivityPaused(Activity paused) {
        if (paused == activity) checkAchievements();
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityResumed(Activity resumed) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
    }
}
