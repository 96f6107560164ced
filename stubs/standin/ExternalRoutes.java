package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in for the project's server (see StandInServer).
 * The outside services the app calls, answered from data.json's "external": the feeds the
 * modules name (What's On, alerts, tweets, an RSS feed) and a weather service in
 * OpenWeatherMap's form for the home menu, answering from the places it holds.
 */
class ExternalRoutes {

    static void register(StandInServer server) throws JSONException {
        JSONObject external = server.data.getJSONObject("external");
        server.route("/ext/whatson", request -> external.getJSONArray("whatson"));
        server.route("/ext/alerts", request -> external.getJSONArray("alerts"));
        server.route("/ext/tweets", request -> external.getJSONArray("tweets"));
        server.route("/ext/rss.xml", request -> external.getString("rss"));
        server.route("/ext/weather", request -> weather(external.getJSONArray("weather"), request));
    }

    /**
     * The place whose coord is the request's lat and lon (to two decimals, as the service gives
     * them); a place not held gets the service's not-found answer.
     */
    static JSONObject weather(JSONArray places, JSONObject request) throws JSONException {
        for (int i = 0; i < places.length(); i++) {
            JSONObject coord = places.getJSONObject(i).getJSONObject("coord");
            if (Math.round(coord.getDouble("lat") * 100) == Math.round(request.optDouble("lat") * 100)
                    && Math.round(coord.getDouble("lon") * 100) == Math.round(request.optDouble("lon") * 100)) {
                return places.getJSONObject(i);
            }
        }
        return new JSONObject().put("cod", "404").put("message", "city not found");
    }
}
