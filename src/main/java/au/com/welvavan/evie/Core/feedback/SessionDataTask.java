package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Posts the session status request; the reply gives the header the session's comment count and
 * attended flag. A failed request changes nothing.
 */
class SessionDataTask extends JsonResponseHandler {

    final SessionHeaderSection owner;

    SessionDataTask(SessionHeaderSection owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject result) {
        if (result == null || owner.getContext() == null)
            return;
        owner.setAttendanceState(result.optInt("comments"), result.optBoolean("attended"));
        owner.onDataLoaded(result);
    }
}
