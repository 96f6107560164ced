package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the project's server (see StandInServer).
 * The start-up calls: build settings, project access, the entry gate's profile (authMode 2),
 * content update, event content, asset list and config, answered from data.json's "build",
 * "codes", "projects" and "config"; and the push registration, which gives each device one push
 * id.
 */
class ProjectRoutes {

    static final String[] TABLES = { "res_string", "res_image", "res_link", "res_multilink", "res_item" };

    static void register(StandInServer server) {
        JSONObject data = server.data;
        server.route("/api/build-settings", request -> data.getJSONObject("build"));
        server.route("/api/config", request -> data.getJSONObject("config"));
        server.route("/api/access", request -> access(server, request.optString("accessCode")));
        server.route("/api/auth", request -> auth(server, request));
        server.route("/api/content", request -> content(server, request));
        server.route("/api/event-content", request -> eventContent(server, request));
        server.route("/api/assets", request -> assets(server, request));
        Map<String, String> pushIds = new ConcurrentHashMap<>();
        server.route("/api/push/register", request -> ok()
                .put("pushId", pushIds.computeIfAbsent(request.getString("deviceId"), device -> UUID.randomUUID().toString())));
    }

    /**
     * The code is an access code from "codes" or a project id. A project's "accessError" object
     * is answered instead of the project.
     */
    static JSONObject access(StandInServer server, String code) throws Exception {
        JSONObject projects = server.data.getJSONObject("projects");
        String projectId = server.data.getJSONObject("codes").optString(code, code);
        if (!projects.has(projectId)) {
            return error(404, "Invalid access code");
        }
        JSONObject project = projects.getJSONObject(projectId);
        if (project.has("accessError")) {
            return project.getJSONObject("accessError");
        }
        return ok().put("projectId", projectId)
                .put("apiAddress", server.getBaseAddress()).put("appName", project.getString("appName"))
                .put("appDescription", project.getString("appDescription")).put("icon", project.getString("icon"))
                .put("languages", project.getJSONArray("languages"));
    }

    /**
     * Each device gets one guest profile per project, the same on every request.
     */
    static JSONObject auth(StandInServer server, JSONObject request) throws Exception {
        if (server.project(request) == null) {
            return error(404, "Unknown project");
        }
        String key = request.optString("projectId") + "/" + request.optString("deviceId");
        return ok().put("profileId", UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString())
                .put("firstName", "Guest").put("lastName", "").put("email", "");
    }

    /**
     * The project's tables, with the translation rows of the requested language. A project's
     * "contentError" object is answered instead.
     */
    static JSONObject content(StandInServer server, JSONObject request) throws Exception {
        JSONObject project = server.project(request);
        if (project == null) {
            return error(404, "Unknown project");
        }
        if (project.has("contentError")) {
            return project.getJSONObject("contentError");
        }
        JSONObject content = project.getJSONObject("content");
        JSONObject tables = new JSONObject();
        for (String table : TABLES) {
            tables.put(table, content.getJSONArray(table));
        }
        JSONObject translations = project.getJSONObject("translations");
        tables.put("res_string_translation", translations.optJSONArray(request.optString("language")) == null
                ? new JSONArray() : translations.getJSONArray(request.optString("language")));
        return ok().put("dataVersion", project.getInt("dataVersion"))
                .put("featureFlags", project.getInt("featureFlags")).put("tables", tables);
    }

    static JSONObject eventContent(StandInServer server, JSONObject request) throws Exception {
        JSONObject project = server.project(request);
        JSONObject events = project == null ? null : project.optJSONObject("eventContent");
        String moduleId = String.valueOf(request.optInt("moduleId"));
        if (events == null || !events.has(moduleId)) {
            return error(404, "Unknown event");
        }
        return ok().put("tables", events.getJSONObject(moduleId));
    }

    /**
     * Every file that the project's res_image rows name.
     */
    static JSONObject assets(StandInServer server, JSONObject request) throws Exception {
        JSONObject project = server.project(request);
        if (project == null) {
            return error(404, "Unknown project");
        }
        Set<String> names = new LinkedHashSet<>();
        JSONArray rows = project.getJSONObject("content").getJSONArray("res_image");
        for (int i = 0; i < rows.length(); i++) {
            names.add(rows.getJSONArray(i).getString(3));
        }
        return ok().put("assets", new JSONArray(names));
    }
}
