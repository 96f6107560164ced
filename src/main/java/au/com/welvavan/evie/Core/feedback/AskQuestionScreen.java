/*
 * Lets the user send a question about one module. buildContent lays out a one-line name field, a
 * five-line question field and a full-width submit button. submitQuestion checks the question and
 * posts it with the module id, and handleSubmitResponse reports the outcome in a toast. setModule
 * must run before setupTitle or submitQuestion, since both read module. The three widgets are kept
 * in fields so the submit and response methods can read the text and clear the question.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestionScreen extends BaseFragment2 {
    EditText nameInput;
    EditText questionInput;
    Button submitButton;
    MenuItem module;

    void handleSubmitResponse(JSONObject response) {
        // The button is enabled again first, on every path, including a null response.
        submitButton.setEnabled(true);

        if(response == null) {
            Toast.makeText(getActivity(), "Unable to connect to the server. Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
        } else {
            // Starts at 0, so a reply with no readable integer "response" key falls into the error
            // toast; only exactly 200 counts as success.
            int responseCode = 0;
            try {
                responseCode = response.getInt("response");
            } catch (JSONException e) { }

            if(responseCode == 200) {
                // Only the question is cleared on success; the name stays for the next question.
                questionInput.setText("");
                Toast.makeText(getActivity(), "Question submitted successfully", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Error: Unable to submit question", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void submitQuestion() {
        JSONObject postData = ResourceStore.createDefaultJson(getActivity());
        try {
            // Only an empty field is refused; a single space has length 1 and is sent.
            if(questionInput.getText().toString().length() < 1) {
                Toast.makeText(getActivity(), "Please enter a question.", Toast.LENGTH_LONG).show();
            } else {
                // Reads module, so setModule must have run first; the name is sent even when it is
                // empty.
                postData.put("moduleid", module.getModuleId());
                postData.put("name", nameInput.getText().toString());
                postData.put("question", questionInput.getText().toString());
                new SubmitQuestionTask(this, ApiUrls.ASK_QUESTION_URL).execute(postData);
            }
        } catch (JSONException ex) {
            // A failure while adding fields shows the same toast as a server error, and nothing is
            // sent.
            Toast.makeText(getActivity(), "Error: Unable to submit question", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);

        ResourceStore resources = ResourceStore.getInstance(getActivity());

        LinearListBuilder builder = new LinearListBuilder(getActivity(), contentLayout);
        builder.init();

        // spacing is dpToPx(8). Each widget gets twice that on the sides and once above and below,
        // so if it gives 16 px the side margins are 32 px.
        int spacing = AppUtils.dpToPx(8, getActivity());

        // name view
        nameInput = new EditText(getActivity());
        nameInput.setHint("Your name");
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(spacing * 2, spacing, spacing * 2, spacing);
        nameInput.setLayoutParams(nameParams);
        nameInput.setLines(1);
        // Single-line input with IME_ACTION_NEXT makes the keyboard's action key move on instead
        // of inserting a line break.
        nameInput.setSingleLine();
        nameInput.setMaxLines(1);
        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        builder.addPendingView(nameInput);

        // question view
        questionInput = new EditText(getActivity());
        questionInput.setHint("Your question");
        LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        questionParams.setMargins(spacing * 2, spacing, spacing * 2, spacing);
        questionInput.setLayoutParams(questionParams);
        // Five lines tall with the text pinned to the top, so the box reads as a multi-line area.
        questionInput.setLines(5);
        questionInput.setGravity(Gravity.TOP);
        questionInput.setOnFocusChangeListener(new QuestionFocusListener(this));
        builder.addPendingView(questionInput);

        // submit button
        submitButton = new Button(getActivity());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(spacing * 2, spacing, spacing * 2, spacing);
        submitButton.setLayoutParams(buttonParams);
        submitButton.setBackgroundColor(resources.getColor(8));
        submitButton.setTextColor(resources.getColor(9));
        submitButton.setText("Submit");
        submitButton.setPadding(spacing, spacing, spacing, spacing);
        submitButton.setTextSize(18f);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        builder.addPendingView(submitButton);

        // The queued views are handed over together here, before the tall spacer is added after
        // them.
        builder.render();

        builder.addTallSpacer();

        // The flag is cleared so the layout animation is set only on the first build, not on later
        // rebuilds.
        if(animateLayout) {
            animateLayout = false;
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            contentLayout.setLayoutAnimation(controller);
        }
    }



    @Override
    protected void configureHeader(RelativeLayout container, ScalableImageView imageView, int index) {
        configureHeader(container, imageView, index, ResourceStore.getInstance(getActivity()).getLabel(16));
    }

    public void setModule(MenuItem module) {
        this.module = module;
    }

    @Override
    protected void setupTitle() {
        // Uses the same label as the header, with the module's string 1 as the subtitle, so module
        // must already be set.
        setScreenTitle(ResourceStore.getInstance(getActivity()).getLabel(16), new String[] { ResourceStore.getInstance(getActivity()).getStringForItem(module, 1) });
    }

}
