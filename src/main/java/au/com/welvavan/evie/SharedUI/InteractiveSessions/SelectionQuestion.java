package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.InteractiveSessions.QuestionSettings;
import au.com.welvavan.evie.Views.SelectionDialog;
import au.com.welvavan.evie.Views.SelectionDialogListener;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Choice answer widget: a row that opens a SelectionDialog over the vote's options, limited to
 * the settings' min and max, with an "other" row when the vote allows it. The row then lists the
 * answers chosen.
 */
public class SelectionQuestion extends QuestionWidget implements SelectionDialogListener {
    private TextView choiceRow;
    private List<Integer> chosen = new ArrayList<>();
    private String otherText;

    @Override
    public void init(Context context, LinearLayout optionsHolder, int textColor, QuestionSettings settings) {
        super.init(context, optionsHolder, textColor, settings);
        int pad = AppUtils.dpToPx(14, context);
        choiceRow = new TextView(context);
        choiceRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        choiceRow.setPadding(pad, pad, pad, pad);
        choiceRow.setTextSize(18f);
        choiceRow.setTextColor(textColor);
        choiceRow.setBackgroundResource(R.drawable.list_selector);
        choiceRow.setText("Select an answer");
        choiceRow.setOnClickListener(new ChoiceRowClickListener(this));
        optionsHolder.addView(choiceRow);
    }

    final void showChoices() {
        SelectionDialog dialog = new SelectionDialog(choiceRow.getContext(), settings.options, chosen, this);
        dialog.setSelectionLimits(settings.min, settings.max);
        dialog.setShowOther(settings.other);
        dialog.applyOtherText(otherText);
        dialog.show();
    }

    @Override
    public void onOtherTextChosen(String other) {
        otherText = other;
    }

    @Override
    public void onSelectionsChosen(List<Integer> positions) {
        chosen = positions;
        ResourceStore store = ResourceStore.getInstance(choiceRow.getContext());
        ArrayList<String> answers = new ArrayList<>();
        for (int position : positions) {
            answers.add(store.getStringForItem(settings.options.get(position), 1));
        }
        if (otherText != null) {
            answers.add(otherText);
        }
        choiceRow.setText(TextUtils.join("\n", answers));
    }

    @Override
    public boolean isAnswered() {
        return !chosen.isEmpty() || otherText != null;
    }

    /**
     * The ids of the chosen options, then the "other" text when there is one.
     */
    @Override
    public Object getAnswer() {
        JSONArray answer = new JSONArray();
        for (int position : chosen) {
            answer.put(settings.options.get(position).getModuleId());
        }
        if (otherText != null) {
            answer.put(otherText);
        }
        return answer;
    }
}
