package standin;

import static standin.StandInServer.ok;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Part of the stand-in for the project's server (see StandInServer).
 * What users send the organisers: feedback forms, kept by device, form and the item they are
 * about (the first is answered 200, the same again 202, already submitted), and the about page's
 * technical reports.
 */
class FeedbackRoutes {

    static void register(StandInServer server) {
        Map<String, JSONObject> submissions = new ConcurrentHashMap<>();
        server.route("/api/feedback", request -> new JSONObject().put("response", submissions.putIfAbsent(String.join("/",
                request.optString("projectId"), request.optString("deviceId"), request.optString("formModuleId"),
                request.optString("referenceTemplateId"), request.optString("referenceModuleId")), request) == null ? 200 : 202));
        server.route("/api/report", request -> ok());
    }
}
