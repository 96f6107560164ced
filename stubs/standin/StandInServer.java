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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the project's server (not part of the app): an HTTP server on 127.0.0.1 that answers
 * the app's calls from data.json and from what the app has posted. Route groups register their
 * routes in their own classes (see ProjectRoutes); files are served from files/ by prefix.
 * Tests start it in-process; main([port]) runs it alone and prints its address.
 */
public class StandInServer {

    /**
     * Answers one call to a route. request is the posted JSON object, or {} for a GET. The answer
     * is a JSONObject or JSONArray, or a String sent as XML; "{server}" in it becomes the base
     * address, so data.json can name URLs of this server.
     */
    public interface JsonRoute {
        Object answer(JSONObject request) throws Exception;
    }

    public final File dir;
    public final JSONObject data;
    private final Map<String, JsonRoute> routes = new HashMap<>();
    private final Map<String, File> fileFolders = new HashMap<>();
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private HttpServer http;
    private String baseAddress;

    /**
     * Loads dir/data.json and registers every route group.
     */
    public StandInServer(File dir) throws IOException, JSONException {
        this.dir = dir;
        data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        File images = new File(dir, "files/img");
        for (String prefix : new String[] { "/img/", "/p/", "/assets/", "/portal/" }) {
            files(prefix, images);
        }
        ProjectRoutes.register(this);
        LoaderRoutes.register(this);
        NewsRoutes.register(this);
    }

    public void route(String path, JsonRoute route) {
        routes.put(path, route);
    }

    /**
     * GET paths under prefix answer with the file of the path's last segment in folder; a missing
     * "t_" thumbnail falls back to the full image.
     */
    public void files(String prefix, File folder) {
        fileFolders.put(prefix, folder);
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
                String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
                JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                remember(path, request);
                Object answer = route.answer(request);
                if (answer instanceof String) type = "application/xml; charset=utf-8";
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
        for (Map.Entry<String, File> entry : fileFolders.entrySet()) {
            if (path.startsWith(entry.getKey())) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                File file = new File(entry.getValue(), name);
                if (!file.isFile() && name.startsWith("t_")) {
                    file = new File(entry.getValue(), name.substring(2));
                }
                return file.isFile() ? file : null;
            }
        }
        return null;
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
