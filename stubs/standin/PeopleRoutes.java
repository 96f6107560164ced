package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the project's server (see StandInServer).
 * People, accounts and comments, from data.json's "people" (by public id), "accounts" and
 * "comments": the account pages (sign in or create an account, edit it; they end at
 * /web/saved or /web/cancelled), the signed-in profile, logout, profiles with their statuses,
 * comments and statuses with photos, the header picture, and the export and email requests.
 * A device is signed in to the account it last saved on the account page.
 */
class PeopleRoutes {

    static void register(StandInServer server) {
        JSONObject data = server.data;
        Map<String, String> sessions = new ConcurrentHashMap<>();
        server.route("/web/account", request -> accountPage(data, sessions, request));
        server.route("/web/form", request -> request.has("answer") ? new JSONObject().put("location", "/web/saved")
                : page("<form method='post' action='/web/form'><textarea name='answer'></textarea><input type='submit' value='Save'></form>"));
        server.route("/web/saved", request -> page("Saved"));
        server.route("/web/cancelled", request -> page("Cancelled"));
        server.route("/api/account/profile", request -> signedInProfile(data, sessions.get(request.optString("deviceId"))));
        server.route("/api/logout", request -> {
            sessions.remove(request.optString("deviceId"));
            return ok();
        });
        server.route("/api/profile", request -> profile(server, request));
        server.route("/api/profile/header-image", request -> {
            JSONObject account = accountOf(data, request);
            if (account == null) {
                return error(403, "Sign in first");
            }
            data.getJSONObject("people").getJSONObject(account.getString("publicId")).put("image", request.getString("image"));
            return ok().put("image", request.getString("image"));
        });
        server.route("/api/comments/list", request -> comments(data, request));
        server.route("/api/comments/post", request -> post(data, request));
        server.route("/api/comments/post-image", request -> post(data, request));
        server.route("/api/comments/report", request -> findComment(data, request.optString("commentId")) < 0 ? error(403, "No such comment") : ok());
        server.route("/api/comments/delete", request -> delete(data, request));
        for (String path : new String[] { "/api/export-notes", "/api/copy-profile", "/api/email-resources" }) {
            server.route(path, request -> request.optString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? ok() : error(403, "Invalid email"));
        }
    }

    static JSONObject page(String body) throws Exception {
        return new JSONObject().put("html", "<html><body>" + body + "</body></html>");
    }

    /**
     * Without an email the form, filled in from the account of the query's profileId; with one, a
     * new account or the existing one (right password) is saved for the device.
     */
    static JSONObject accountPage(JSONObject data, Map<String, String> sessions, JSONObject request) throws Exception {
        if (!request.has("email")) {
            JSONObject account = accountOf(data, request);
            String email = account == null ? "" : account.getString("email");
            return page("<form method='post' action='/web/account'><input type='hidden' name='deviceId' value='" + request.optString("deviceId")
                    + "'><input name='email' value='" + email + "'><input name='password' type='password'><input name='firstName'>"
                    + "<input name='lastName'><input type='submit' value='Save'></form><a href='/web/cancelled'>Cancel</a>");
        }
        String email = request.getString("email").trim().toLowerCase(Locale.ENGLISH);
        JSONObject account = findAccount(data, "email", email);
        if (account == null) {
            account = new JSONObject().put("email", email).put("password", request.optString("password"))
                    .put("profileId", UUID.randomUUID().toString()).put("publicId", UUID.randomUUID().toString());
            data.getJSONArray("accounts").put(account);
            data.getJSONObject("people").put(account.getString("publicId"), new JSONObject().put("title", "").put("position", "")
                    .put("organisation", "").put("image", "").put("thumbnail", "").put("contactNumber", "").put("email", email)
                    .put("allowMessages", false).put("fields", new JSONArray()).put("LeaderboardPosition", "-1")
                    .put("LeaderboardPoints", 0).put("AchievementList", new JSONArray()));
        } else if (!account.getString("password").equals(request.optString("password"))) {
            return page("Wrong password");
        }
        JSONObject person = data.getJSONObject("people").getJSONObject(account.getString("publicId"));
        for (String name : new String[] { "firstName", "lastName" }) {
            if (!request.optString(name).isEmpty() || !person.has(name)) {
                person.put(name, request.optString(name));
            }
        }
        sessions.put(request.getString("deviceId"), email);
        return new JSONObject().put("location", "/web/saved");
    }

    static JSONObject signedInProfile(JSONObject data, String email) throws Exception {
        if (email == null) {
            return error(404, "Not signed in");
        }
        JSONObject account = findAccount(data, "email", email);
        JSONObject person = data.getJSONObject("people").getJSONObject(account.getString("publicId"));
        return ok().put("profileId", account.getString("profileId")).put("firstName", person.getString("firstName"))
                .put("lastName", person.getString("lastName")).put("email", email)
                .put("profileObject", new JSONObject().put("publicId", account.getString("publicId"))
                        .put("firstName", person.getString("firstName")).put("lastName", person.getString("lastName"))
                        .put("badgeReference", account.optString("badgeReference")).put("internalReference", account.optString("internalReference"))
                        .put("profileModuleLinks", account.optString("profileModuleLinks")))
                .put("profilePoints", person.getInt("LeaderboardPoints"));
    }

    /**
     * The account whose key has the value; null when there is none.
     */
    static JSONObject findAccount(JSONObject data, String key, String value) throws Exception {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString(key).equals(value)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The account whose profile id the request carries.
     */
    static JSONObject accountOf(JSONObject data, JSONObject request) throws Exception {
        return findAccount(data, "profileId", request.optString("profileId"));
    }

    /**
     * The person, whether it is the asker ("me"), their statuses, newest first, with their reply
     * counts, and their achievements: those data.json gives them and those their account has
     * earned since, as /api/achievements counts them.
     */
    static JSONObject profile(StandInServer server, JSONObject request) throws Exception {
        JSONObject data = server.data;
        String publicId = request.optString("publicId");
        JSONObject person = data.getJSONObject("people").optJSONObject(publicId);
        if (person == null) {
            return error(404, "No such person");
        }
        JSONObject account = accountOf(data, request);
        JSONArray statuses = new JSONArray();
        JSONArray comments = data.getJSONArray("comments");
        for (int i = comments.length() - 1; i >= 0; i--) {
            JSONObject status = comments.getJSONObject(i);
            if (status.getInt("refTemplateId") == 0 && status.getInt("refModuleId") == 0 && status.getString("authorId").equals(publicId)) {
                int replies = 0;
                for (int j = 0; j < comments.length(); j++) {
                    JSONObject reply = comments.getJSONObject(j);
                    replies += reply.getInt("refTemplateId") == 0 && reply.getInt("refModuleId") == Integer.parseInt(status.getString("commentId")) ? 1 : 0;
                }
                statuses.put(new JSONObject().put("status", withAuthor(data, status)).put("replies", replies));
            }
        }
        JSONObject owner = findAccount(data, "publicId", publicId);
        Set<Integer> achievements = new LinkedHashSet<>();
        for (JSONArray list : new JSONArray[] { person.getJSONArray("AchievementList"),
                owner == null ? new JSONArray() : NewsRoutes.earned(server, server.project(request), owner.getString("profileId")) }) {
            for (int i = 0; i < list.length(); i++) {
                achievements.add(list.getInt(i));
            }
        }
        return new JSONObject(person.toString()).put("response", 200).put("statuses", statuses)
                .put("me", account != null && account.getString("publicId").equals(publicId))
                .put("AchievementList", new JSONArray(achievements));
    }

    static JSONObject withAuthor(JSONObject data, JSONObject comment) throws Exception {
        JSONObject author = data.getJSONObject("people").getJSONObject(comment.getString("authorId"));
        return new JSONObject(comment.toString()).put("authorName", author.getString("firstName") + " " + author.getString("lastName"))
                .put("authorImage", author.getString("thumbnail"));
    }

    /**
     * An item's comments, or with a commentId a status's replies followed by the status; newest
     * first. A status's thread is the reference (0, status id).
     */
    static JSONObject comments(JSONObject data, JSONObject request) throws Exception {
        int templateId = request.optInt("refTemplateId");
        int moduleId = request.optInt("refModuleId");
        int status = findComment(data, request.optString("commentId"));
        if (status >= 0) {
            templateId = 0;
            moduleId = Integer.parseInt(request.getString("commentId"));
        }
        JSONArray answer = new JSONArray();
        JSONArray comments = data.getJSONArray("comments");
        for (int i = comments.length() - 1; i >= 0; i--) {
            JSONObject comment = comments.getJSONObject(i);
            if (comment.getInt("refTemplateId") == templateId && comment.getInt("refModuleId") == moduleId) {
                answer.put(withAuthor(data, comment));
            }
        }
        if (status >= 0) {
            answer.put(withAuthor(data, comments.getJSONObject(status)));
        }
        return ok().put("comments", answer).put("referenceTemplateId", templateId).put("referenceModuleId", moduleId);
    }

    /**
     * Kept with the next id, by the signed-in author, dated now (GMT); image is the uploaded photo.
     */
    static JSONObject post(JSONObject data, JSONObject request) throws Exception {
        JSONObject account = accountOf(data, request);
        if (account == null) {
            return error(403, "Sign in to comment");
        }
        JSONArray comments = data.getJSONArray("comments");
        int id = 1;
        for (int i = 0; i < comments.length(); i++) {
            id = Math.max(id, Integer.parseInt(comments.getJSONObject(i).getString("commentId")) + 1);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        comments.put(new JSONObject().put("commentId", String.valueOf(id)).put("refTemplateId", request.getInt("refTemplateId"))
                .put("refModuleId", request.getInt("refModuleId")).put("authorId", account.getString("publicId"))
                .put("date", format.format(new Date())).put("text", request.optString("text")).put("postImage", request.optString("image")));
        return ok().put("commentId", String.valueOf(id));
    }

    static int findComment(JSONObject data, String commentId) throws Exception {
        JSONArray comments = data.getJSONArray("comments");
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).getString("commentId").equals(commentId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only the author may delete a comment.
     */
    static JSONObject delete(JSONObject data, JSONObject request) throws Exception {
        JSONObject account = accountOf(data, request);
        int index = findComment(data, request.optString("commentId"));
        if (account == null || index < 0 || !data.getJSONArray("comments").getJSONObject(index).getString("authorId").equals(account.getString("publicId"))) {
            return error(403, "Only the author may delete a comment");
        }
        data.getJSONArray("comments").remove(index);
        return ok();
    }
}
