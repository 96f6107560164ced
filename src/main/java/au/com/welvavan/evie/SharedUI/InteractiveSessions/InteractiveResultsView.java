/*
 * Shows a read-only vote summary inside a scroll view: a "Question" heading, the question text on
 * a grey panel, a "Results" heading, then one inflated row per answer option with its text, a
 * percentage and a coloured bar. buildResults builds the whole tree once and stores each row by
 * option id in resultRows. updatePercents later rewrites only the percentage text and bar of those
 * stored rows, so a new tally never rebuilds the layout.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.InteractiveSessions.InteractiveQuestion;
import au.com.welvavan.evie.Models.InteractiveSessions.ResultOption;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.gkofy17.R;

import java.util.HashMap;
import java.util.Locale;

public class InteractiveResultsView extends ScrollView {

    /**
     * Sole direct child of the scroll view; every heading, row and separator is added to it in
     * order.
     */
    private LinearLayout container;
    /**
     * Window width less the container's left and right padding, set in buildResults. For example,
     * a 720 px window with 8 dp mapping to 16 px gives 720 - 32 = 688.
     */
    private int contentWidth;
    /**
     * Maps option id to its inflated result row so updatePercents can find that option's percent
     * label and bar; null until buildResults runs.
     */
    private HashMap<Integer, RelativeLayout> resultRows;

    public InteractiveResultsView(Context context) {
        super(context);
    }

    private TextView createHeading(Context context, String headingTxt, int textColour, int marginPx) {
        TextView resultHeading = new TextView(context);
        resultHeading.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        resultHeading.setTextSize(22f);
        resultHeading.setTextColor(textColour);
        resultHeading.setText(headingTxt);
        // Bottom padding, not a margin, spaces the heading from the view below it.
        resultHeading.setPadding(0, 0, 0, marginPx);
        return resultHeading;
    }

    public TextView createQuestionLabel(Context context, String questionTxt, int marginPx) {
        TextView question = new TextView(context);
        LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        questionParams.bottomMargin = marginPx;
        question.setLayoutParams(questionParams);
        question.setTextSize(18f);
        question.setTextColor(0xff4d4d4d);
        question.setBackgroundColor(0xffeeeeee);
        question.setPadding(marginPx, marginPx, marginPx, marginPx);
        question.setText(questionTxt);

        return question;
    }

    /**
     * Must follow buildResults, which creates resultRows. With zero total votes nothing changes
     * and rows keep their last values; options whose id had no row at build time are skipped, not
     * added.
     */
    public void updatePercents(InteractiveQuestion newState) {
        float totalVotes = newState.vote.getTotalVotes();
        if (totalVotes != 0) {
            for (ResultOption newOption : newState.vote.options) {
                if (resultRows.containsKey(newOption.id)) {
                    RelativeLayout resultRow = resultRows.get(newOption.id);
                    // totalVotes is a float, so this is real division: 3 votes of 8 gives 0.375,
                    // shown as "37.5%" and handed to the bar as a fraction from 0 to 1.
                    float percent = (newOption.votes / totalVotes);

                    TextView percentText = (TextView) resultRow.findViewById(R.id.is_result_percent);
                    // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale
                    // is.
                    percentText.setText(String.format(Locale.ENGLISH, "%.1f%%", percent * 100));

                    ResultBar resultBar = (ResultBar) resultRow.findViewById(R.id.is_result_bar);
                    resultBar.setPercent(percent);
                }
            }
        }
    }

    /**
     * Call at most once per instance: each call adds a new container, and a ScrollView accepts
     * only one direct child.
     */
    public void buildResults(InteractiveQuestion question, int windowWidth) {
        resultRows = new HashMap<Integer, RelativeLayout>();

        int paddingPx = AppUtils.dpToPx(8, getContext());
        contentWidth = windowWidth - paddingPx * 2;

        container = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        addView(container);

        int marginPx = AppUtils.dpToPx(14, getContext());
        int primaryColour = ResourceStore.getInstance(getContext()).getColor(11);

        //Add Question Label
        container.addView(createHeading(getContext(), "Question", primaryColour, marginPx));
        container.addView(createQuestionLabel(getContext(), question.vote.questionText, marginPx));

        //Add Result Label
        container.addView(createHeading(getContext(), "Results", primaryColour, marginPx));

        float totalVotes = question.vote.getTotalVotes();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // One params object is shared by every separator, giving an 8 dp gap after each row, the
        // last one included.
        LinearLayout.LayoutParams horizontalSeparatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(8, getContext()));

        for (ResultOption optionDetails : question.vote.options) {
            RelativeLayout resultRow = (RelativeLayout) layoutInflater.inflate(R.layout.interactive_session_result, null);
            TextView option = (TextView) resultRow.findViewById(R.id.is_result_question);
            option.setText(optionDetails.text);
            float percent = (optionDetails.votes / totalVotes);

            TextView percentText = (TextView) resultRow.findViewById(R.id.is_result_percent);
            percentText.setText(String.format(Locale.ENGLISH, "%.1f%%", percent * 100));

            ResultBar resultBar = (ResultBar) resultRow.findViewById(R.id.is_result_bar);
            resultBar.setBarColour(primaryColour);
            resultBar.setPercent(percent);

            // Keyed by option id; if two options share an id, only the later row is updated by
            // updatePercents, though both stay on screen.
            resultRows.put(optionDetails.id, resultRow);
            container.addView(resultRow);

            View horizontalSeparator = new View(getContext());
            horizontalSeparator.setLayoutParams(horizontalSeparatorParams);
            container.addView(horizontalSeparator);
        }
    }

}
