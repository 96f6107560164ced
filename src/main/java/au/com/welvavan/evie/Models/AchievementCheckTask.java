package au.com.welvavan.evie.Models;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for the profile's earned achievements ("AchievementList") and hands them to
 * the tracker; null when the request fails.
 */
class AchievementCheckTask extends AsyncTask<JSONObject, Void, JSONArray> {

    final AchievementTracker tracker;

    AchievementCheckTask(AchievementTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    protected JSONArray doInBackground(JSONObject... request) {
        JSONObject reply = AppUtils.postJsonObject(request[0], ApiUrls.achievementsUrl);
        return reply == null ? null : reply.optJSONArray("AchievementList");
    }

    @Override
    protected void onPostExecute(JSONArray earned) {
        tracker.onAchievementsLoaded(earned);
    }
}
