/*
 * Builds a feedback questionnaire from stored question items, checks the answers and posts them to
 * the server as JSON. buildContent loads the items, inflates one input row per answerable question
 * into questionHolders, and adds the optional anonymity and location checkboxes, the quote boxes
 * and a submit button. submitIfValid validates every answer and may first ask for location
 * permission. submit then sends the JSON from buildPayload, and handleSubmitResponse swaps in a
 * confirmation and records the submission so later builds show that confirmation instead of the
 * questions. buildContent must run before any submission, because it creates questionHolders,
 * extraItems and locationItem.
 */
package au.com.welvavan.evie.Core.feedback;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Core.ActionGroup;
import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.LookupManager;
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.LocationHelper;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.SubmissionTracker;
import au.com.welvavan.evie.Models.UserProfile;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.Models.network.ApiClient;
import au.com.welvavan.evie.Models.imagepicker.ImagePicker;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerClient;
import au.com.welvavan.evie.Views.FeedbackCheckbox;
import au.com.welvavan.evie.Views.FeedbackEditText;
import au.com.welvavan.evie.Views.FeedbackImage;
import au.com.welvavan.evie.Views.FeedbackMultiSelect;
import au.com.welvavan.evie.Views.ImagePickerListener;
import au.com.welvavan.evie.Views.SegmentedRadioGroup;
import au.com.welvavan.evie.Views.StarRatingBar;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackForm extends BaseFragment2 implements ImagePickerClient, ImagePickerListener {
    /**
     * Module the feedback is about; when null, both reference ids are sent and tracked as 0.
     */
    private MenuItem referenceModule;
    /**
     * Checkboxes whose key and value go into the payload when checked; recreated on every build of
     * the question list.
     */
    private List<FeedbackCheckbox> extraItems;
    /**
     * Created only when flag 5 of this module is enabled, which is the same test submitIfValid
     * makes before reading it.
     */
    private FeedbackCheckbox locationItem;
    /**
     * Once true, buildPayload sends anonymous=1 and buildContent shows the quote box; nothing in
     * this class sets it back to false, so it stays true across rebuilds.
     */
    private Boolean showQuoteBox = false;
    /**
     * One helper per answerable question, in display order; each clear button's tag is an index
     * into this list.
     */
    ArrayList<TextStateHelper> questionHolders;
    ArrayList<MenuItem> items;

    private boolean embedded = false;

    /**
     * Image view waiting for a picker result; set by requestImage and cleared by
     * onImageUriSelected.
     */
    private FeedbackImage pendingImage;

    /**
     * Returns null when a JSON put fails or when the location box is checked but permission is
     * missing. Otherwise it returns the default JSON plus the form and reference ids, the answers
     * and the checkbox values.
     */
    private JSONObject buildPayload()
    {
        JSONObject result = null;
        try
        {
            result = ResourceStore.createDefaultJson(getActivity());
            result.put("formModuleId", moduleId);
            if(referenceModule == null)
            {
                result.put("referenceTemplateId", 0);
                result.put("referenceModuleId", 0);
            }
            else
            {
                result.put("referenceTemplateId", referenceModule.getTemplateId());
                result.put("referenceModuleId", referenceModule.getModuleId());
            }
            // Only answered questions are sent, keyed by module id: a question with module id 57
            // becomes "q-57".
            for(TextStateHelper helper : questionHolders)
            {
                if(helper.input.hasAnswer())
                {
                    if(helper.input instanceof FeedbackImage)
                    {
                        // Image answers send the selected image's URI instead of getData.
                        result.put(String.format(Locale.ENGLISH, "q-%d", helper.item.getModuleId()), ((FeedbackImage) helper.input).getUri());
                    }
                    else
                    {
                        result.put(String.format(Locale.ENGLISH, "q-%d", helper.item.getModuleId()), helper.input.getData());
                    }
                }
            }
            for(FeedbackCheckbox cb : extraItems)
            {
                if(cb.getKey().equalsIgnoreCase("location"))
                {
                    if(cb.isChecked())
                    {
                        double[] loc = new double[2];
                        if(LocationHelper.hasLocationPermission(getActivity()))
                        {
                            // If no last location is available, the payload still goes out, just
                            // without coordinates.
                            if (LocationHelper.getLastLocation(getActivity(), loc))
                            {
                                result.put("latitude", Double.toString(loc[0]));
                                result.put("longitude", Double.toString(loc[1]));
                            }
                        }
                        else
                        {
                            // Null makes submit show "Unable to process feedback" instead of
                            // posting.
                            return null;
                        }
                    }
                }
                else
                {
                    if(cb.isChecked())
                    {
                        result.put(cb.getKey(), cb.getValue());
                    }
                }
            }
            if(showQuoteBox)
            {
                result.put("anonymous", "1");
            }
        }
        catch (JSONException ex)
        {
            result = null;
        }
        return result;
    }

    @Override
    public void loadQuestions(boolean refresh){
        // Children of this module under template 201 whose template is 202; buildContent treats
        // null or empty as no data.
        this.items = EventStore.getChildren(getActivity(), 201, moduleId, 202);
    }

    public void setReferenceModule(MenuItem value)
    {
        referenceModule = value;
    }

    void submitIfValid(ResourceStore store) {
        boolean isValid = true;
        for(TextStateHelper helper : questionHolders)
        {
            // validate is called before the && so every helper is checked even after one fails,
            // letting each question show its own state at once.
            isValid = helper.validate() && isValid;
        }

        if(!isValid) {
            Toast.makeText(getActivity(), "Please complete all required questions", Toast.LENGTH_LONG).show();
        }
        else {
            // locationItem is non-null here because buildContent created it under this same flag.
            if(store.isEnabled(getTemplateId(), moduleId, 5)) {
                if (locationItem.isChecked()) {
                    // Submits at once only when the call returns true; otherwise submission waits
                    // for onRequestPermissionsResult, and the listener shows the unable-location
                    // toast when its dialog is clicked.
                    if (LocationHelper.requestLocationPermission(getActivity(), new LocationDeniedListener(this))) {
                        submit();
                    }
                }
                else {
                    submit();
                }
            }
            else {
                submit();
            }
        }
    }

    public void setEmbedded()
    {
        embedded = true;
    }

    /**
     * Handles the server reply: null shows a reach error, response 200 or 202 replaces the form
     * with a confirmation, and any other code shows a failure toast. A reply without an integer
     * "response" ends with no message.
     */
    void handleSubmitResponse(JSONObject data)
    {
        if(data == null)
        {
            // The fragment may be detached by the time the reply arrives, so every UI step checks
            // getActivity() first.
            if(getActivity() != null)
            {
                Toast.makeText(getActivity(), "Unable to reach server", Toast.LENGTH_LONG).show();
            }
        }
        else {
            try {
                int response = data.getInt("response");
                ResourceStore store = ResourceStore.getInstance(getActivity());
                RelativeLayout view;
                switch (response) {
                    case 200:
                        if (getActivity() != null) {
                            // Records the same template, module and reference ids that
                            // buildContent passes to hasSubmitted, so a later build shows the
                            // confirmation.
                            SubmissionTracker.markSubmitted(getActivity(), getTemplateId(), moduleId, referenceModule == null ? 0 : referenceModule.getTemplateId(), referenceModule == null ? 0 : referenceModule.getModuleId());
                            contentLayout.removeAllViews();
                            // Code 200 shows label 120, while code 202 shows label 119, the same
                            // label buildContent shows for an earlier submission.
                            view = showMessage(null, store.getLabel(120), R.drawable.tick);
                            if(embedded)
                            {
                                view.setPadding(0, 0, 0, AppUtils.dpToPx(16,getContext()));
                            }
                        }
                        break;
                    case 202:
                        if (getActivity() != null) {
                            SubmissionTracker.markSubmitted(getActivity(), getTemplateId(), moduleId, referenceModule == null ? 0 : referenceModule.getTemplateId(), referenceModule == null ? 0 : referenceModule.getModuleId());
                            contentLayout.removeAllViews();
                            view = showMessage(null, store.getLabel(119), R.drawable.tick);
                            if(embedded)
                            {
                                // Unlike case 200, this branch also adds a bottom margin when
                                // embedded, matching the confirmation built in buildContent.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                params.bottomMargin = AppUtils.dpToPx(16, getContext());
                                view.setPadding(0, 0, 0, AppUtils.dpToPx(16,getContext()));
                                view.setLayoutParams(params);
                            }
                        }
                        break;
                    default:
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Unable to submit your feedback", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            } catch (JSONException ex) {}
        }
    }

    public void submit()
    {
        // Built at send time, so a retry after granting permission can now include coordinates.
        JSONObject payload = buildPayload();
        if(payload == null)
        {
            Toast.makeText(getActivity(), "Unable to process feedback", Toast.LENGTH_LONG).show();
        }
        else {
            showLoadingMessage("Submitting your feedback...");
            // The loading message stays until the reply reaches SubmitResponseListener, which is
            // given this form.
            ApiClient.post(getActivity(), ApiUrls.SUBMIT_FEEDBACK, payload, new SubmitResponseListener(this));
        }
    }

    @Override
    protected boolean allowsNavigation()
    {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results)
    {
        // Only the first result is read, and the request code is not checked; on grant submit
        // rebuilds the payload with permission in place.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            submit();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.permission_unable_location), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBitmapSelected(Bitmap value)
    {

    }

    @Override
    public void onImageUriSelected(Uri value)
    {
        // A result with no pending image is dropped, and clearing afterwards means each picker
        // launch delivers at most one image.
        if(pendingImage != null)
        {
            pendingImage.setSelectedImage(value);
        }

        pendingImage = null;
    }

    @Override
    public void buildContent(RelativeLayout container)
    {
        loadQuestions(false);
        ResourceStore store = ResourceStore.getInstance(getActivity());
        // Null and empty item lists both end at the no-data message, and no helpers or checkboxes
        // are created in that case.
        if(items == null)
        {
            showMessage(container, null, R.drawable.no_data);
        }
        else if(items.size() == 0)
        {
            showMessage(container, null, R.drawable.no_data);
        }
        else {
            super.buildContent(container);
            // Form already submitted: show the confirmation instead of the questions
            if (!ResourceStore.getInstance(getActivity()).isEnabled(getTemplateId(), moduleId, 2) && SubmissionTracker.hasSubmitted(getActivity(), getTemplateId(), moduleId, referenceModule == null ? 0 : referenceModule.getTemplateId(), referenceModule == null ? 0 : referenceModule.getModuleId())) {
                RelativeLayout view = showMessage(container, store.getLabel(119), R.drawable.tick);
                if(embedded)
                {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    params.bottomMargin = AppUtils.dpToPx(16,getContext());
                    view.setPadding(0, 0, 0, AppUtils.dpToPx(16,getContext()));
                    view.setLayoutParams(params);
                }
            } else {
                // Fresh lists on each build, so helpers and checkboxes from an earlier build are
                // not submitted again.
                questionHolders = new ArrayList<>();
                extraItems = new ArrayList<>();
                LinearListBuilder builder = new LinearListBuilder(getActivity(), contentLayout);
                LayoutInflater inflater = getActivity().getLayoutInflater();

                // The builder collects pending views into a section, and render flushes that
                // section into contentLayout. The headings and breaks below start new sections
                // this way.
                builder.clear();
                builder.init();
                View row;
                TextStateHelper helper;
                int textColour = store.getColor(11);
                int quesCount = 0;
                int headingCount = 0;
                // One listener shared by all clear buttons; each button's tag tells which helper
                // to reset.
                ClearClickListener clearClickListener = new ClearClickListener(this);
                for (MenuItem question : items) {
                    helper = new TextStateHelper(this, question);
                    // Field 3 picks the question view; field 2 equal to 1 sets helper.required,
                    // which shows the required marker.
                    int viewType = store.getInt(202, question.getModuleId(), 3);
                    helper.required = store.getInt(202, question.getModuleId(), 2) == 1;
                    switch(viewType)
                    {
                        case 1:
                            row = inflater.inflate(R.layout.core_feedback_stars, null);
                            StarRatingBar stars = (StarRatingBar) row.findViewById(R.id.core_feedback_stars);
                            stars.setup(R.drawable.feedback_star, R.drawable.feedback_star_selected, textColour, 0xffeeeeee);
                            stars.refresh();
                            helper.input = stars;
                            break;
                        case 2:
                            row = inflater.inflate(R.layout.core_feedback_yesno, null);
                            SegmentedRadioGroup yesnoButtons = (SegmentedRadioGroup) row.findViewById(R.id.core_feedback_yes_no);
                            yesnoButtons.setButtonBackgroundColour(0xffeeeeee);
                            yesnoButtons.setSelectedTextColour(Color.WHITE);
                            yesnoButtons.setUnselectedTextColour(0xff95969a);
                            yesnoButtons.setHighlightColour(textColour);
                            yesnoButtons.setOptions(new String[]{"No", "Yes"});
                            helper.input = yesnoButtons;
                            break;
                        case 3:
                            row = inflater.inflate(R.layout.core_feedback_text, null);
                            FeedbackEditText txtFeedback = (FeedbackEditText) row.findViewById(R.id.core_feedback_text);
                            txtFeedback.setTextColor(textColour);
                            txtFeedback.setOnFocusChangeListener(new TextFocusListener(this));
                            helper.input = txtFeedback;
                            break;
                        case 5:
                            row = inflater.inflate(R.layout.core_feedback_text_short, null);
                            FeedbackEditText txtShortFeedback = (FeedbackEditText) row.findViewById(R.id.core_feedback_text_short);
                            txtShortFeedback.setTextColor(textColour);
                            txtShortFeedback.setOnFocusChangeListener(new TextFocusListener(this));
                            helper.input = txtShortFeedback;
                            break;
                        case 4:
                        case 7:
                            row = inflater.inflate(R.layout.core_feedback_multi, null);
                            FeedbackMultiSelect multiSelect = (FeedbackMultiSelect) row.findViewById(R.id.core_feedback_multi);
                            ArrayList<MenuItem> options;
                            if(viewType == 7)
                            {
                                // Options come from another module, given as "template,module"
                                String data = store.getString(question.getTemplateId(), question.getModuleId(), 7);
                                // For example "12,34" reads the children of module 34 of template
                                // 12, while "12,0" reads every item of template 12; any other
                                // number of parts leaves the list empty.
                                String[] parsed = TextUtils.split(data, ",");
                                if(parsed.length == 2)
                                {
                                    ActionGroup optionsGroup = LookupManager.getActionGroup(getActivity(), Integer.parseInt(parsed[0]));
                                    if(Integer.parseInt(parsed[1]) > 0)
                                    {
                                        // The lookup's child template id selects which child items
                                        // count as options.
                                        options = EventStore.getChildren(getActivity(), Integer.parseInt(parsed[0]), Integer.parseInt(parsed[1]), optionsGroup.childTemplateId);
                                    }
                                    else
                                    {
                                        options = EventStore.getItemsOfTemplate(getActivity(), Integer.parseInt(parsed[0]), optionsGroup.childTemplateId);
                                    }
                                }
                                else
                                {
                                    options = new ArrayList<>();
                                }
                            }
                            else
                            {
                                // Options are the question's own children with template 203.
                                options = EventStore.getChildren(getActivity(), question.getTemplateId(), question.getModuleId(), 203);
                            }
                            multiSelect.setOptions(options);
                            multiSelect.item = question;
                            helper.input = multiSelect;
                            break;
                        case 6:
                            row = inflater.inflate(R.layout.core_feedback_image, null);
                            FeedbackImage feedbackImage = (FeedbackImage) row.findViewById(R.id.core_feedback_image);
                            feedbackImage.setImageSelectionLauncher(this);
                            feedbackImage.feedbackItem = question;
                            helper.input = feedbackImage;
                            break;
                        case 8:
                            // The first heading only opens the first section; each later heading
                            // renders the section before it, so headings split the form into
                            // groups.
                            if(headingCount > 0)
                            {
                                builder.render();
                                builder.init();
                            }
                            headingCount++;
                            builder.addBodyText(store.getString(202, question.getModuleId(), 1), false, false);
                            row = null;
                            break;
                        case 9:
                            builder.addText(store.getString(202, question.getModuleId(), 1));
                            row = null;
                            break;
                        case 10:
                            // Ends the current section without adding a heading.
                            builder.render();
                            builder.init();
                            row = null;
                            break;
                        default:
                            // Unknown view types add nothing and get no helper, so they are never
                            // validated or sent.
                            row = null;
                            break;
                    }
                    // Only rows with an input reach questionHolders, and headings and text do not
                    // raise quesCount, so the tags stay in step with list positions.
                    if(row != null)
                    {
                        if(helper.required)
                        {
                            ((TextView) row.findViewById(R.id.core_feedback_required)).setTextColor(textColour);
                        }
                        else
                        {
                            row.findViewById(R.id.core_feedback_required).setVisibility(View.INVISIBLE);
                        }
                        helper.label = ((TextView) row.findViewById(R.id.core_feedback_question));
                        helper.label.setText(store.getString(202, question.getModuleId(), 1));
                        View clear = row.findViewById(R.id.core_feedback_clear);
                        clear.setContentDescription("Reset answer");
                        clear.setTag(quesCount);
                        clear.setOnClickListener(clearClickListener);
                        questionHolders.add(helper);
                        quesCount++;

                        // Compares against the whole item list, so only the first item gets no top
                        // margin; if that item is a heading, every question row gets the 16dp
                        // margin.
                        if(items.indexOf(question) != 0) {
                            TableLayout.LayoutParams params = (TableLayout.LayoutParams) row.getLayoutParams();
                            if(params == null) {
                                params = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            }
                            params.topMargin = AppUtils.dpToPx(16,getContext());
                            row.setLayoutParams(params);
                        }
                        builder.addPendingView(row);
                    }
                }
                int spacing = getResources().getDimensionPixelSize(R.dimen.feedback_spacing_medium);
                // Field 4 selects the anonymity option. With 1, a signed-in profile gets an opt-in
                // checkbox and anyone else is sent as anonymous with the quote box. With 2,
                // everyone is sent as anonymous. With 3, only the label 117 box is shown and no
                // anonymous flag is sent. Any other value adds nothing.
                switch(store.getInt(getTemplateId(), moduleId, 4))
                {
                    case 1:
                        // A profile id that is a valid UUID means the user can choose; otherwise
                        // the form falls back to forced anonymity.
                        if (AppUtils.isValidUuid(UserProfile.getProfileId(getActivity(), AppUtils.getProjectId(getActivity())))) {
                            FeedbackCheckbox anonCheck = new FeedbackCheckbox(getActivity());

                            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lParams.setMargins(spacing, spacing, spacing, 0);

                            anonCheck.setLayoutParams(lParams);
                            anonCheck.setText(store.getLabel(115));
                            anonCheck.setKey("anonymous");
                            extraItems.add(anonCheck);
                            builder.addPendingView(anonCheck);
                        }
                        else {
                            showQuoteBox = true;
                        }
                        break;
                    case 2:
                        showQuoteBox = true;
                        break;
                    case 3:
                        FrameLayout quoteBox = (FrameLayout) inflater.inflate(R.layout.feedback_quote_box, null);
                        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        fParams.setMargins(spacing, spacing, spacing, 0);
                        quoteBox.setLayoutParams(fParams);
                        TextView altQuoteBoxLabel = ((TextView) quoteBox.findViewById(R.id.text_view));
                        altQuoteBoxLabel.setText(store.getLabel(117));

                        builder.addPendingView(quoteBox);
                        break;
                }
                if(store.isEnabled(getTemplateId(), moduleId, 5))
                {
                    locationItem = new FeedbackCheckbox(getActivity());

                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParams.setMargins(spacing, spacing, spacing, 0);

                    locationItem.setLayoutParams(lParams);
                    locationItem.setText(store.getLabel(118));
                    locationItem.setKey("location");
                    // Checked by default, so unless the user unticks it, submitIfValid asks for
                    // location permission.
                    locationItem.setChecked(true);
                    extraItems.add(locationItem);
                    builder.addPendingView(locationItem);
                }
                if(showQuoteBox)
                {
                    FrameLayout quoteBox = (FrameLayout) inflater.inflate(R.layout.feedback_quote_box, null);
                    FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    fParams.setMargins(spacing, spacing, spacing, 0);
                    quoteBox.setLayoutParams(fParams);
                    TextView quoteBoxLabel = ((TextView) quoteBox.findViewById(R.id.text_view));
                    quoteBoxLabel.setText(store.getLabel(116));

                    builder.addPendingView(quoteBox);
                }

                Button submit = new Button(getActivity());
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lParams.setMargins(spacing, spacing, spacing, spacing);
                submit.setPadding(0, 0, 0, 0);
                submit.setLayoutParams(lParams);
                submit.setBackgroundColor(textColour);
                submit.setText(store.getLabel(9));
                submit.setTextColor(Color.WHITE);
                // The click listener is given the store, which submitIfValid needs for the
                // location flag.
                submit.setOnClickListener(new FeedbackSubmitClickListener(this, store));
                builder.addPendingView(submit);

                // Renders the last section, which holds the checkboxes, quote box and submit
                // button.
                builder.render();
                if (!embedded) {
                    builder.addTallSpacer();
                }
                // The layout animation runs only on the first build that reaches this point,
                // because the flag is cleared afterwards.
                if (animateLayout) {
                    contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
                    animateLayout = false;
                }
            }
        }
    }

    @Override
    protected void configureHeader(RelativeLayout container, ScalableImageView image, int index)
    {
        // Uses field 1 of this module under template 201 as the header text.
        configureHeader(container, image, index, ResourceStore.getInstance(getActivity()).getString(201, moduleId, 1));
    }

    @Override
    public void requestImage(FeedbackImage image) {
        // Stored before the picker opens so onImageUriSelected knows which image view receives the
        // result.
        pendingImage = image;
        // The host activity must be a BaseActivity, since the picker comes from it.
        ImagePicker picker = ((BaseActivity) getActivity()).createImagePicker(this);

        picker.prepare();
        picker.show();
    }

    @Override
    protected void onContentReady()
    {
        // An embedded form skips the base class's content-ready handling.
        if(!embedded) {
            super.onContentReady();
        }
    }

    @Override
    protected boolean isEmbedded()
    {
        return embedded;
    }

    @Override
    protected View createContentView(LayoutInflater inflater)
    {
        if(embedded)
        {
            // An embedded form does not stand alone; isEmbedded leaves its header out.
            moduleInfo.standalone = false;
        }
        return super.createContentView(inflater);
    }
}
