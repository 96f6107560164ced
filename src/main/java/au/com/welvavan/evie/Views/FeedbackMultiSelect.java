package au.com.welvavan.evie.Views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.FeedbackInput;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A multi-select answer: a row that opens a SelectionDialog over the options, within the limits
 * of the question (item): string 4 the fewest answers, string 5 the most (0 for no limit), and
 * string 6 "1" for a free "other" answer. The row then lists the answers chosen.
 */
public class FeedbackMultiSelect extends TextView implements FeedbackInput, SelectionDialogListener, View.OnClickListener {
    public MenuItem item;
    private ArrayList<MenuItem> options = new ArrayList<>();
    private List<Integer> chosen = new ArrayList<>();
    private String otherText;

    public FeedbackMultiSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = AppUtils.dpToPx(12, context);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.list_selector);
        setOnClickListener(this);
        showChosen();
    }

    public void setOptions(ArrayList<MenuItem> options) {
        this.options = options;
        clearAnswer();
    }

    @Override
    public void onClick(View v) {
        ResourceStore store = ResourceStore.getInstance(getContext());
        showChoices(store.getIntForItem(item, 4), store.getIntForItem(item, 5), store.isEnabledForItem(item, 6));
    }

    /**
     * Opens the SelectionDialog over the options: min to max answers (max 0 for no limit), and a
     * free "other" answer when other is set.
     */
    public void showChoices(int min, int max, boolean other) {
        SelectionDialog dialog = new SelectionDialog(getContext(), options, chosen, this);
        dialog.setSelectionLimits(min, max);
        dialog.setShowOther(other);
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
        showChosen();
    }

    private void showChosen() {
        ResourceStore store = ResourceStore.getInstance(getContext());
        ArrayList<String> answers = new ArrayList<>();
        for (int position : chosen) {
            answers.add(store.getStringForItem(options.get(position), 1));
        }
        if (otherText != null) {
            answers.add(otherText);
        }
        setText(answers.isEmpty() ? "Select an answer" : TextUtils.join("\n", answers));
    }

    @Override
    public boolean hasAnswer() {
        return !chosen.isEmpty() || otherText != null;
    }

    @Override
    public void clearAnswer() {
        chosen = new ArrayList<>();
        otherText = null;
        showChosen();
    }

    @Override
    public String getData() {
        return getAnswer().toString();
    }

    /**
     * The module ids of the options chosen, then the "other" text.
     */
    public JSONArray getAnswer() {
        JSONArray answer = new JSONArray();
        for (int position : chosen) {
            answer.put(options.get(position).getModuleId());
        }
        if (otherText != null) {
            answer.put(otherText);
        }
        return answer;
    }
}
