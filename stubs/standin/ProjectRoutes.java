package standin;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The start-up calls: build settings, project access, content update, event content, asset list
 * and config, answered from data.json's "build", "codes", "projects" and "config"; and the push
 * registration, which gives each device one push id.
 */
class ProjectRoutes {

    static final String[] TABLES = { "res_string", "res_image", "res_link", "res_multilink", "res_item" };

    static void register(StandInServer server) {
        JSONObject data = server.data;
        server.route("/api/build-settings", request -> data.getJSONObject("build"));
        server.route("/api/config", request -> data.getJSONObject("config"));
        server.route("/api/access", request -> access(server, request.optString("accessCode")));
        server.route("/api/content", request -> content(data, request));
        server.route("/api/event-content", request -> eventContent(data, request));
        server.route("/api/assets", request -> assets(data, request));
        Map<String, String> pushIds = new ConcurrentHashMap<>();
        server.route("/api/push/register", request -> new JSONObject().put("response", 200)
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
            return new JSONObject().put("response", 404).put("message", "Invalid access code");
        }
        JSONObject project = projects.getJSONObject(projectId);
        if (project.has("accessError")) {
            return project.getJSONObject("accessError");
        }
        return new JSONObject().put("response", 200).put("projectId", projectId)
                .put("apiAddress", server.getBaseAddress()).put("appName", project.getString("appName"))
                .put("appDescription", project.getString("appDescription")).put("icon", project.getString("icon"))
                .put("languages", project.getJSONArray("languages"));
    }

    /**
     * The project's tables, with the translation rows of the requested language. A project's
     * "contentError" object is answered instead.
     */
    static JSONObject content(JSONObject data, JSONObject request) throws Exception {
        JSONObject project = data.getJSONObject("projects").optJSONObject(request.optString("projectId"));
        if (project == null) {
            return new JSONObject().put("response", 404).put("message", "Unknown project");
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
        return new JSONObject().put("response", 200).put("dataVersion", project.getInt("dataVersion"))
                .put("featureFlags", project.getInt("featureFlags")).put("tables", tables);
    }

    static JSONObject eventContent(JSONObject data, JSONObject request) throws Exception {
        JSONObject project = data.getJSONObject("projects").optJSONObject(request.optString("projectId"));
        JSONObject events = project == null ? null : project.optJSONObject("eventContent");
        String moduleId = String.valueOf(request.optInt("moduleId"));
        if (events == null || !events.has(moduleId)) {
            return new JSONObject().put("response", 404).put("message", "Unknown event");
        }
        return new JSONObject().put("response", 200).put("tables", events.getJSONObject(moduleId));
    }

    /**
     * Every file that the project's res_image rows name, its event content included.
     */
    static JSONObject assets(JSONObject data, JSONObject request) throws Exception {
        JSONObject project = data.getJSONObject("projects").optJSONObject(request.optString("projectId"));
        if (project == null) {
            return new JSONObject().put("response", 404).put("message", "Unknown project");
        }
        Set<String> names = new LinkedHashSet<>();
        addImages(project.getJSONObject("content"), names);
        JSONObject events = project.optJSONObject("eventContent");
        for (Iterator<String> keys = events == null ? Collections.<String>emptyIterator() : events.keys(); keys.hasNext(); ) {
            addImages(events.getJSONObject(keys.next()), names);
        }
        return new JSONObject().put("response", 200).put("assets", new JSONArray(names));
    }

    private static void addImages(JSONObject tables, Set<String> names) throws Exception {
        JSONArray rows = tables.optJSONArray("res_image");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            names.add(rows.getJSONArray(i).getString(3));
        }
    }
}
