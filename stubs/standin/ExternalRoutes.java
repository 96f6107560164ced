package standin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outside services the app calls, answered from data.json's "external": the feeds the
 * modules name (What's On, alerts, tweets, an RSS feed) and a weather service in
 * OpenWeatherMap's form for the home menu.
 */
class ExternalRoutes {

    static void register(StandInServer server) throws JSONException {
        JSONObject external = server.data.getJSONObject("external");
        server.route("/ext/whatson", request -> external.getJSONArray("whatson"));
        server.route("/ext/alerts", request -> external.getJSONArray("alerts"));
        server.route("/ext/tweets", request -> external.getJSONArray("tweets"));
        server.route("/ext/rss.xml", request -> external.getString("rss"));
        server.route("/ext/weather", request -> external.getJSONObject("weather"));
    }
}
