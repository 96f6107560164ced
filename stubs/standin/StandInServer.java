package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the project's server (not part of the app): an HTTP server on 127.0.0.1 that answers
 * the app's calls from data.json and from what the app has posted. Route groups register their
 * routes in their own classes, one for each area (see ProjectRoutes); files are served from files/
 * by prefix, and the files the app uploads from uploads under /p/.
 * Tests start it in-process; main([port]) runs it alone and prints its address.
 */
public class StandInServer {

    /**
     * Answers one call to a route. request is the posted JSON object, or the fields of the query,
     * of a posted form or of a multipart body, where a file part's value is the name it was kept
     * under in uploads. The answer is a JSONObject or JSONArray, or a String sent as XML; an
     * object with "html" is sent as that page, one with "location" as a redirect there, and an
     * outside service's answer with "cod" (OpenWeatherMap's) with that status.
     * "{server}" in an answer becomes the base address, so data.json can name URLs of this server.
     */
    public interface JsonRoute {
        Object answer(JSONObject request) throws Exception;
    }

    public final JSONObject data;
    public final File uploads;
    private final Map<String, JsonRoute> routes = new HashMap<>();
    private final List<Map.Entry<String, File>> fileFolders = new ArrayList<>();
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private HttpServer http;
    private String baseAddress;

    /**
     * Loads dir/data.json and registers every route group.
     */
    public StandInServer(File dir) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        File images = new File(dir, "files/img");
        for (String prefix : new String[] { "/img/", "/p/", "/assets/", "/portal/" }) {
            files(prefix, images);
        }
        files("/media/", new File(dir, "files/media"));
        uploads = Files.createTempDirectory("standin-uploads").toFile();
        files("/p/", uploads);
        PeopleRoutes.register(this);
        ProjectRoutes.register(this);
        InteractiveRoutes.register(this);
        NewsRoutes.register(this);
        ExternalRoutes.register(this);
        ScheduleRoutes.register(this);
        FeedbackRoutes.register(this);
    }

    void route(String path, JsonRoute route) {
        routes.put(path, route);
    }

    /**
     * The answer {"response": 200}, for the route to add its fields to.
     */
    static JSONObject ok() throws JSONException {
        return new JSONObject().put("response", 200);
    }

    /**
     * A refusal the app shows or acts on by its code.
     */
    static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("response", code).put("message", message);
    }

    /**
     * The project of data.json that the request's projectId names; null when there is none.
     */
    JSONObject project(JSONObject request) throws JSONException {
        return data.getJSONObject("projects").optJSONObject(request.optString("projectId"));
    }

    /**
     * GET paths under prefix answer with the file of the path's last segment in folder (the first
     * folder of the prefix that has it); a missing "t_" thumbnail falls back to the full image.
     */
    private void files(String prefix, File folder) {
        fileFolders.add(new AbstractMap.SimpleEntry<>(prefix, folder));
    }

    /**
     * Starts on port (0 picks a free one) and returns the base address for ApiUrls.setBaseAddress.
     */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        baseAddress = "http://127.0.0.1:" + http.getAddress().getPort();
        return baseAddress;
    }

    public String getBaseAddress() {
        return baseAddress;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The JSON objects posted to path, oldest first.
     */
    public synchronized List<JSONObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    private synchronized void remember(String path, JSONObject request) {
        received.computeIfAbsent(path, key -> new ArrayList<>()).add(request);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            JsonRoute route = routes.get(path);
            File file = route == null ? findFile(path) : null;
            if (route != null) {
                JSONObject request = readRequest(exchange);
                remember(path, request);
                Object answer = route.answer(request);
                JSONObject page = answer instanceof JSONObject ? (JSONObject) answer : new JSONObject();
                if (page.has("cod")) {
                    status = page.getInt("cod");
                }
                if (page.has("location")) {
                    status = 302;
                    exchange.getResponseHeaders().set("Location", page.getString("location"));
                }
                if (page.has("html")) {
                    type = "text/html; charset=utf-8";
                    answer = page.getString("html");
                } else if (answer instanceof String) {
                    type = "application/xml; charset=utf-8";
                }
                body = answer.toString().replace("{server}", baseAddress).getBytes(StandardCharsets.UTF_8);
            } else if (file != null) {
                type = Files.probeContentType(file.toPath());
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = ("No route for " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private File findFile(String path) {
        for (Map.Entry<String, File> entry : fileFolders) {
            if (path.startsWith(entry.getKey())) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                File file = new File(entry.getValue(), name);
                if (!file.isFile() && name.startsWith("t_")) {
                    file = new File(entry.getValue(), name.substring(2));
                }
                if (file.isFile()) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * A JSON body as it is; otherwise the fields of the query, then of a form or multipart body.
     */
    private JSONObject readRequest(HttpExchange exchange) throws Exception {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        if (type.startsWith("application/json")) {
            return new JSONObject(new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        JSONObject request = new JSONObject();
        addFields(request, exchange.getRequestURI().getRawQuery());
        if (type.startsWith("multipart/form-data")) {
            for (String part : text.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4, part.length() - 2);
                String name = head.substring(head.indexOf("name=\"") + 6);
                name = name.substring(0, name.indexOf('"'));
                if (head.contains("filename=")) {
                    String file = UUID.randomUUID() + ".jpg";
                    Files.write(new File(uploads, file).toPath(), value.getBytes(StandardCharsets.ISO_8859_1));
                    value = file;
                } else {
                    value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
                request.put(name, value);
            }
        } else {
            addFields(request, text);
        }
        return request;
    }

    private static void addFields(JSONObject request, String encoded) throws Exception {
        for (String field : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] pair = field.split("=", 2);
            request.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Runs from the checkout root: main([port]), with org.json on the class path.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("stubs/standin"));
        System.out.println("Stand-in server at " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
