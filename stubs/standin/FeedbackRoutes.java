package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Feedback forms sent, kept by device, form and the item they are about: the first is answered
 * 200, the same again 202 (already submitted).
 */
class FeedbackRoutes {

    static void register(StandInServer server) {
        Map<String, JSONObject> submissions = new ConcurrentHashMap<>();
        server.route("/api/feedback", request -> new JSONObject().put("response", submissions.putIfAbsent(String.join("/",
                request.optString("projectId"), request.optString("deviceId"), request.optString("formModuleId"),
                request.optString("referenceTemplateId"), request.optString("referenceModuleId")), request) == null ? 200 : 202));
    }
}
