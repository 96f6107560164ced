package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.InteractiveSessions.QuestionSettings;
import au.com.welvavan.evie.Views.FeedbackMultiSelect;

/**
 * Choice answer widget: a FeedbackMultiSelect over the vote's options, limited to the settings'
 * min and max, with an "other" row when the vote allows it.
 */
public class SelectionQuestion extends QuestionWidget {
    private FeedbackMultiSelect choiceRow;

    @Override
    public void init(Context context, LinearLayout optionsHolder, int textColor, QuestionSettings settings) {
        super.init(context, optionsHolder, textColor, settings);
        int pad = AppUtils.dpToPx(14, context);
        choiceRow = new FeedbackMultiSelect(context, null);
        choiceRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        choiceRow.setPadding(pad, pad, pad, pad);
        choiceRow.setTextSize(18f);
        choiceRow.setTextColor(textColor);
        choiceRow.setOptions(settings.options);
        choiceRow.setOnClickListener(new ChoiceRowClickListener(this));
        optionsHolder.addView(choiceRow);
    }

    final void showChoices() {
        choiceRow.showChoices(settings.min, settings.max, settings.other);
    }

    @Override
    public boolean isAnswered() {
        return choiceRow.hasAnswer();
    }

    /**
     * The ids of the chosen options, then the "other" text when there is one.
     */
    @Override
    public Object getAnswer() {
        return choiceRow.getAnswer();
    }
}
