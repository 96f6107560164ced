/*
 * Dialog that lets the user send a technical report with free-text notes. Submitting calls
 * sendReport, which swaps every control for a progress bar. It then gathers project, build,
 * device, profile, push, version and platform details, together with the notes, into one JSON
 * object and hands it to TechnicalReportTask with the report url. showSuccess and showError then
 * replace the progress bar with a status line, while the other controls stay hidden.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DataVersionStore;
import au.com.welvavan.evie.Models.PushRegistration;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.gkofy17.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TechnicalReportDialog extends Dialog {

    Context context;
    private TextView submitButton;
    private TextView cancelButton;
    private TextView headerText;
    private TextView overviewText;
    private EditText notesInput;
    private ProgressBar progressBar;

    public TechnicalReportDialog(Context context){
        super(context);
        this.context = context;
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.technical_report_popup);

        submitButton    =   (TextView) findViewById(R.id.technical_report_submit);
        cancelButton    =   (TextView) findViewById(R.id.technical_report_cancel);
        headerText      =   (TextView) findViewById(R.id.technical_report_header);
        overviewText    =   (TextView) findViewById(R.id.technical_report_overview);
        notesInput      =   (EditText) findViewById(R.id.technical_report_input);
        progressBar     =   (ProgressBar) findViewById(R.id.technical_report_loading);

        // Submit and cancel are handled by separate listener objects that are given this dialog.
        submitButton.setOnClickListener(new TechnicalReportSubmitListener(this));
        cancelButton.setOnClickListener(new TechnicalReportCancelListener(this));
    }

    final void sendReport(){
        // Hiding the inputs blocks a second submit while the request is under way; the notes text
        // is still read below.
        progressBar.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        headerText.setVisibility(View.INVISIBLE);
        overviewText.setVisibility(View.INVISIBLE);
        notesInput.setVisibility(View.INVISIBLE);

        ResourceStore resourceStore = ResourceStore.getInstance(getContext());
        JSONObject jsonPostData = new JSONObject();

        try {
            jsonPostData.put("projectId", resourceStore.projectId);
            jsonPostData.put("buildId", resourceStore.buildId);
            jsonPostData.put("deviceId", AppUtils.getOrCreateDeviceId(getContext()));

            // Both profile fields are always sent: a null profileId or an empty publicId is
            // replaced by the fixed placeholder string.
            if(resourceStore.profileId == null)
                jsonPostData.put("profileId", "00000000-0000-0000-0000-000000000000");
            else
                jsonPostData.put("profileId", resourceStore.profileId);

            // Assumes getStringByKey("publicId") is non-null, since length() is called on it directly.
            if(resourceStore.getStringByKey("publicId").length() == 0)
                jsonPostData.put("publicProfileId", "00000000-0000-0000-0000-000000000000");
            else
                jsonPostData.put("publicProfileId", resourceStore.getStringByKey("publicId"));

            jsonPostData.put("pushId", new PushRegistration(getContext()).getPushId());
            jsonPostData.put("apiAddress", ApiUrls.apiAddress);
            // Only the first entry of the versions array is reported.
            jsonPostData.put("dataVersion", DataVersionStore.getVersions(getContext())[0]);
            // Locale.ENGLISH keeps the digits ASCII; an apiVersion of "3.2" with sourceVersion 41
            // gives "Build v3.2.41".
            jsonPostData.put("buildVersion", String.format(Locale.ENGLISH,"Build v%s.%d",
                    getContext().getResources().getString(R.string.apiVersion),
                    getContext().getResources().getInteger(R.integer.sourceVersion)));
            jsonPostData.put("platform", "android");
            jsonPostData.put("notes", notesInput.getText().toString());
        } catch (JSONException e) {
            // A JSON failure skips the request. The controls stay hidden, so only the error header
            // is left.
            showError();
            return;
        }

        // TechnicalReportTask receives this dialog along with the url, and the JSON is passed to
        // execute.
        new TechnicalReportTask(this, ApiUrls.technicalReportUrl).execute(jsonPostData);
    }

    final void dismissDialog(){
        // Package-private wrapper around dismiss.
        this.dismiss();
    }

    final void showSuccess(){
        progressBar.setVisibility(View.INVISIBLE);
        headerText.setVisibility(View.VISIBLE);
        // Both status texts are fixed English strings, not resources.
        headerText.setText("Successfully sent!");
    }

    final void showError(){
        progressBar.setVisibility(View.INVISIBLE);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("An Error Occurred!");
    }
}
