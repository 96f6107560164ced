package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the project's server (see StandInServer).
 * The interactive sessions (live votes, questions and discussion) of a project, from its
 * "interactive" in data.json: the session list, the open sessions, a session's live state with the
 * votes tallied from the answers posted, the answers, questions and comments, and the results page.
 * A vote option given as a bare id is the content item (551, id), its text string 1; a session's
 * name is its content string (550, id, 1).
 */
class InteractiveRoutes {

    private final StandInServer server;
    /** "project/session/vote/device" -> the answer posted last. */
    private final Map<String, Object> answers = new HashMap<>();
    /** "project/session" -> the questions and comments posted. */
    private final Map<String, JSONArray> posts = new HashMap<>();

    private InteractiveRoutes(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        InteractiveRoutes routes = new InteractiveRoutes(server);
        server.route("/api/is/sessions", routes::sessions);
        server.route("/api/is/open", routes::open);
        server.route("/api/is/state", routes::state);
        server.route("/api/is/answer", routes::answer);
        server.route("/api/is/comment", routes::comment);
        server.route("/web/is/results", routes::results);
    }

    JSONObject sessions(JSONObject request) throws Exception {
        JSONArray sessions = new JSONArray();
        for (JSONObject session : list(request)) {
            sessions.put(new JSONObject().put("sessionId", session.getInt("sessionId"))
                    .put("parentModuleId", session.getInt("parentModuleId")).put("status", session.getInt("status")));
        }
        return ok().put("sessions", sessions);
    }

    /**
     * The sessions of status 1, their ids as text.
     */
    JSONObject open(JSONObject request) throws Exception {
        JSONArray sessions = new JSONArray();
        for (JSONObject session : list(request)) {
            if (session.getInt("status") == 1) {
                sessions.put(new JSONObject().put("sessionId", String.valueOf(session.getInt("sessionId")))
                        .put("name", content(request, 550, session.getInt("sessionId"))));
            }
        }
        return ok().put("sessions", sessions);
    }

    synchronized JSONObject state(JSONObject request) throws Exception {
        JSONObject session = find(request);
        if (session == null) {
            return error(404, "Unknown session");
        }
        JSONObject state = ok().put("sessionId", session.getInt("sessionId"));
        for (String part : new String[] { "isAaqOpen", "isDiscussionOpen", "isVotingOpen" }) {
            state.put(part, session.optBoolean(part));
        }
        JSONObject vote = session.optJSONObject("vote");
        if (vote != null) {
            state.put("vote", tally(request, vote));
        }
        JSONArray comments = session.has("comments") ? new JSONArray(session.getJSONArray("comments").toString()) : new JSONArray();
        JSONArray posted = posts(request);
        for (int i = 0; i < posted.length(); i++) {
            JSONObject post = posted.getJSONObject(i);
            if (post.getBoolean("isComment")) {
                comments.put(new JSONObject().put("text", post.getString("comment")).put("date", post.getString("date")));
            }
        }
        return state.put("comments", comments);
    }

    /**
     * 201 for a device's first answer to a vote, 200 when it replaces an earlier one.
     */
    synchronized JSONObject answer(JSONObject request) throws Exception {
        if (find(request) == null) {
            return error(404, "Unknown session");
        }
        Object earlier = answers.put(key(request) + "/" + request.getInt("questionId") + "/" + request.getString("deviceId"), request.get("answer"));
        return new JSONObject().put("response", earlier == null ? 201 : 200);
    }

    /**
     * Keeps a question (isComment false) or a discussion comment with the time it came in.
     */
    synchronized JSONObject comment(JSONObject request) throws Exception {
        if (find(request) == null) {
            return error(404, "Unknown session");
        }
        posts(request).put(new JSONObject(request.toString()).put("date", new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date())));
        return ok();
    }

    /**
     * The page of a session's vote: each option with its votes and share.
     */
    synchronized JSONObject results(JSONObject request) throws Exception {
        JSONObject session = find(request);
        if (session == null || !session.has("vote")) {
            return new JSONObject().put("html", "<html><body><p>No results</p></body></html>");
        }
        JSONObject vote = tally(request, session.getJSONObject("vote"));
        JSONArray options = vote.getJSONArray("options");
        int total = 0;
        for (int i = 0; i < options.length(); i++) {
            total += options.getJSONObject(i).getInt("votes");
        }
        StringBuilder page = new StringBuilder("<html><body><h1>").append(content(request, 550, session.getInt("sessionId")))
                .append("</h1><h2>").append(vote.getString("questionText")).append("</h2>");
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            int share = total == 0 ? 0 : option.getInt("votes") * 100 / total;
            page.append(String.format(Locale.ENGLISH, "<p>%s: %d votes (%d%%)</p><div style=\"background:#1565c0;height:12px;width:%d%%\"></div>",
                    option.getString("text"), option.getInt("votes"), share, share));
        }
        return new JSONObject().put("html", page.append("</body></html>").toString());
    }

    /**
     * The vote as the app reads it: its options with their texts and the answers counted. An
     * answer is an option id, or a list of ids with any "other" text among them.
     */
    private JSONObject tally(JSONObject request, JSONObject vote) throws Exception {
        JSONObject result = new JSONObject(vote.toString());
        JSONArray given = vote.getJSONArray("options");
        JSONArray options = new JSONArray();
        String prefix = key(request) + "/" + vote.getInt("voteId") + "/";
        for (int i = 0; i < given.length(); i++) {
            Object item = given.get(i);
            JSONObject option = item instanceof JSONObject ? new JSONObject(item.toString())
                    : new JSONObject().put("id", item).put("text", content(request, 551, (Integer) item));
            int votes = 0;
            for (Map.Entry<String, Object> answer : answers.entrySet()) {
                if (answer.getKey().startsWith(prefix)) {
                    JSONArray chosen = answer.getValue() instanceof JSONArray ? (JSONArray) answer.getValue() : new JSONArray().put(answer.getValue());
                    for (int j = 0; j < chosen.length(); j++) {
                        votes += chosen.get(j) instanceof Number && ((Number) chosen.get(j)).intValue() == option.getInt("id") ? 1 : 0;
                    }
                }
            }
            options.put(option.put("votes", votes));
        }
        return result.put("options", options);
    }

    private JSONObject find(JSONObject request) throws Exception {
        for (JSONObject session : list(request)) {
            if (session.getInt("sessionId") == request.optInt("sessionId")) {
                return session;
            }
        }
        return null;
    }

    private List<JSONObject> list(JSONObject request) throws Exception {
        JSONObject project = server.project(request);
        JSONArray sessions = project == null || !project.has("interactive") ? new JSONArray()
                : project.getJSONObject("interactive").getJSONArray("sessions");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < sessions.length(); i++) {
            list.add(sessions.getJSONObject(i));
        }
        return list;
    }

    private JSONArray posts(JSONObject request) {
        return posts.computeIfAbsent(key(request), k -> new JSONArray());
    }

    private static String key(JSONObject request) {
        return request.optString("projectId") + "/" + request.optInt("sessionId");
    }

    /**
     * String 1 of the project's content item (templateId, moduleId).
     */
    private String content(JSONObject request, int templateId, int moduleId) throws Exception {
        JSONArray strings = server.project(request).getJSONObject("content").getJSONArray("res_string");
        for (int i = 0; i < strings.length(); i++) {
            JSONArray row = strings.getJSONArray(i);
            if (row.getInt(0) == templateId && row.getInt(1) == moduleId && row.getInt(2) == 1) {
                return row.getString(3);
            }
        }
        return "";
    }
}
