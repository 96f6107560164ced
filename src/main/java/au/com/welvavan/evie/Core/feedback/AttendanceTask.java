package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Posts the check-in to the header's session, or its undoing, and hands the header the reply's
 * status: 200 done, 0 no reply.
 */
class AttendanceTask extends JsonResponseHandler {

    final SessionHeaderSection owner;
    private final boolean attended;

    AttendanceTask(SessionHeaderSection owner, boolean attended) {
        super(ApiUrls.attendanceUrl);
        this.owner = owner;
        this.attended = attended;
    }

    @Override
    public void onResponse(JSONObject reply) {
        if (owner.getContext() == null)
            return;
        int status = reply == null ? 0 : reply.optInt("response");
        if (attended)
            owner.onAttendedResult(status);
        else
            owner.onUnattendedResult(status);
    }
}
