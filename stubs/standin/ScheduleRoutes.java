package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the project's server (see StandInServer).
 * A session's status (its comment count and whether the device checked in to it), checking in and
 * undoing it, and the questions asked of a session's speakers (kept as received).
 */
class ScheduleRoutes {

    static void register(StandInServer server) {
        JSONObject data = server.data;
        Set<String> checkIns = ConcurrentHashMap.newKeySet();
        server.route("/api/session-status", request -> {
            int count = 0;
            JSONArray comments = data.getJSONArray("comments");
            for (int i = 0; i < comments.length(); i++) {
                JSONObject comment = comments.getJSONObject(i);
                count += comment.getInt("refTemplateId") == request.optInt("templateId") && comment.getInt("refModuleId") == request.optInt("moduleId") ? 1 : 0;
            }
            return ok().put("comments", count).put("attended", checkIns.contains(checkIn(request)));
        });
        server.route("/api/attendance", request -> {
            if (request.optBoolean("attended")) {
                checkIns.add(checkIn(request));
            } else {
                checkIns.remove(checkIn(request));
            }
            return ok();
        });
        server.route("/api/ask", request -> request.optString("question").trim().isEmpty() ? error(403, "No question") : ok());
    }

    /**
     * The device's check-in to the request's item.
     */
    static String checkIn(JSONObject request) {
        return request.optString("projectId") + "/" + request.optString("deviceId") + "/" + request.optInt("templateId") + "/" + request.optInt("moduleId");
    }
}
