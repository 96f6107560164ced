package au.com.welvavan.evie.Core.feedback;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;

import org.json.JSONObject;

/**
 * Checks the user in to the header's session, or undoes it, on the server, and hands the header
 * the reply's status: 200 done, 0 no reply.
 */
class AttendanceTask extends AsyncTask<Void, Void, Integer> {

    final SessionHeaderSection owner;
    private final boolean attended;
    private final JSONObject request;

    AttendanceTask(SessionHeaderSection owner, boolean attended) {
        this.owner = owner;
        this.attended = attended;
        request = ResourceStore.createDefaultJson(owner.getContext());
        try {
            request.put("templateId", owner.getTemplateId()).put("moduleId", owner.getModuleId()).put("attended", attended);
        } catch (Exception e) {
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        JSONObject reply = AppUtils.postJsonObject(request, ApiUrls.attendanceUrl);
        return reply == null ? 0 : reply.optInt("response");
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (owner.getContext() == null)
            return;
        if (attended)
            owner.onAttendedResult(status);
        else
            owner.onUnattendedResult(status);
    }
}
