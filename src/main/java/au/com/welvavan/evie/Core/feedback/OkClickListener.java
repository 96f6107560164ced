/*
 * Handles the OK button of the check-in prompt. It closes the dialog, then builds a request from
 * the default JSON plus the session's template id, module id and the flipped attended flag.
 * AttendanceTask sends it and is given the same flag.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Views.MessageDialog;

import org.json.JSONObject;

/**
 * Confirms the check-in prompt: asks the server for the opposite of the session's attended state.
 */
class OkClickListener implements View.OnClickListener {

    final AttendanceButtonHandler handler;
    final MessageDialog dialog;

    OkClickListener(AttendanceButtonHandler handler, MessageDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SessionHeaderSection owner = handler.owner;
        // A session already marked attended asks to be unmarked, and one not attended asks to be
        // marked.
        boolean attended = !owner.session.attended;
        JSONObject request = ResourceStore.createDefaultJson(owner.getContext());
        try {
            request.put("templateId", owner.getTemplateId()).put("moduleId", owner.getModuleId()).put("attended", attended);
        } catch (Exception e) {
        }
        new AttendanceTask(owner, attended).execute(request);
    }
}
