package standin;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Technical reports sent from the about page, kept in data "reports" as received.
 */
class ReportRoutes {

    static void register(StandInServer server) throws JSONException {
        JSONArray reports = new JSONArray();
        server.data.put("reports", reports);
        server.route("/api/report", request -> {
            synchronized (reports) {
                reports.put(request);
            }
            return PeopleRoutes.ok();
        });
    }
}
