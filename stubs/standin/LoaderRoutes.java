package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The launcher's other calls: the entry gate's profile request (authMode 2) and a plain weather
 * service in OpenWeatherMap's form, answered from data.json's "external".
 */
class LoaderRoutes {

    static void register(StandInServer server) {
        server.route("/ext/weather", request -> server.data.getJSONObject("external").getJSONObject("weather"));
        server.route("/api/auth", request -> auth(server.data, request));
    }

    /**
     * Each device gets one profile per project, the same on every request.
     */
    static JSONObject auth(JSONObject data, JSONObject request) throws Exception {
        String projectId = request.optString("projectId");
        if (!data.getJSONObject("projects").has(projectId)) {
            return new JSONObject().put("response", 404).put("message", "Unknown project");
        }
        String key = projectId + "/" + request.optString("deviceId");
        return new JSONObject().put("response", 200)
                .put("profileId", UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString())
                .put("firstName", "Guest").put("lastName", "").put("email", "");
    }
}
