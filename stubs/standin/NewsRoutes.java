package standin;

import static standin.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in for the project's server (see StandInServer).
 * Notifications (read state from the reads the app posted), articles and achievements of a
 * project.
 */
class NewsRoutes {

    static final String READ = "/api/notifications/read";

    static void register(StandInServer server) {
        server.route("/api/notifications", request -> ok().put("notificationList", notifications(server, request)));
        server.route(READ, request -> ok());
        server.route("/api/articles", request -> ok().put("articles", server.project(request).getJSONArray("articles")));
        server.route("/api/achievements", request -> ok().put("AchievementList", earned(server, server.project(request), request.optString("profileId"))));
    }

    /**
     * The project's notifications, each with "read" set once the device has reported it read.
     */
    static JSONArray notifications(StandInServer server, JSONObject request) throws JSONException {
        JSONArray list = new JSONArray(server.project(request).getJSONArray("notifications").toString());
        for (int i = 0; i < list.length(); i++) {
            int id = list.getJSONObject(i).getInt("id");
            list.getJSONObject(i).put("read", server.received(READ).stream().anyMatch(read -> read.optInt("notificationId") == id
                    && read.optString("deviceId").equals(request.optString("deviceId"))));
        }
        return list;
    }

    /**
     * The ids of the project's "achievements" the profile has earned: each is earned once the
     * profile has made "count" calls to its "path". No profile, or a project without
     * achievements, earns none.
     */
    static JSONArray earned(StandInServer server, JSONObject project, String profileId) throws JSONException {
        JSONArray earned = new JSONArray();
        JSONArray rules = project.optJSONArray("achievements");
        for (int i = 0; rules != null && i < rules.length() && !profileId.isEmpty(); i++) {
            JSONObject rule = rules.getJSONObject(i);
            long calls = server.received(rule.getString("path")).stream().filter(call -> profileId.equals(call.optString("profileId"))).count();
            if (calls >= rule.getInt("count")) earned.put(rule.getInt("id"));
        }
        return earned;
    }
}
