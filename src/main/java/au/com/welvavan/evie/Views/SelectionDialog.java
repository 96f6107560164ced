/*
 * A dialog that lets the user pick one or more entries from a list of menu items, optionally with
 * a free-text other answer, and reports the result to a SelectionDialogListener. Chosen entries
 * are kept as positions in selectedPositions and the other answer in otherText. Both are shared
 * with SelectionAdapter and its row holders, which call back into toggleSelection and
 * setOtherText. The views and the adapter exist only after onCreate, so setters called earlier
 * just store state, and their refresh calls skip the views. Done reports the other text, then the
 * chosen positions, and dismisses the dialog.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectionDialog extends Dialog implements View.OnClickListener {


    private ArrayList<MenuItem> items;
    SparseBooleanArray selectedPositions;
    RecyclerView recyclerView;
    Boolean showOther;
    String otherText;
    int accentColor;
    private SelectionDialogListener listener;
    private Button doneButton;
    private TextView headerText;
    private int minSelections;
    private int maxSelections;
    private SelectionAdapter adapter;

    /**
     * Each default position is marked as selected, and a repeated position becomes one entry.
     * Until setSelectionLimits is called, the dialog allows exactly one selection and shows no
     * other row.
     */
    public SelectionDialog(Context context, ArrayList<MenuItem> data, List<Integer> defaultSelections, SelectionDialogListener reciever) {
        super(context);
        items = data;
        selectedPositions = new SparseBooleanArray();
        for (int selection : defaultSelections) {
            selectedPositions.put(selection, true);
        }
        listener = reciever;
        minSelections = 1;
        maxSelections = 1;
        showOther = false;
    }

    private void refresh() {
        // Setters such as setShowOther reach this point before onCreate has created the adapter.
        try {
            adapter.notifyDataSetChanged();
        } catch (NullPointerException error) {
            // views are not created yet
        }
        updateDoneColor();
    }

    void toggleSelection(int position){
        // Tapping any choice row drops a typed other answer.
        if (otherText != null) {
            otherText = null;
        }
        if (isSingleChoice()) {
            selectedPositions.clear();
            selectedPositions.put(position, true);
            // The done button is hidden only for single choice without an other row; in that case
            // the tap submits at once and closes the dialog.
            if (doneButton.getVisibility() != View.VISIBLE) {
                onClick(null); // short circuit for non multichoice dialogs
            }
        } else if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else if (selectedPositions.size() < maxSelections || maxSelections == 0){
            selectedPositions.put(position, true);
        } else {
            // too many
        }
        refresh();
    }

    private void updateDoneButton() {
        if (doneButton != null) {
            if (isSingleChoice() && !showOther) {
                doneButton.setVisibility(View.GONE);
            } else {
                doneButton.setVisibility(View.VISIBLE);
            }
        }
    }

    final void setOtherText(String text) {
        // In single choice, typing replaces any row selection; clearing the text removes the other
        // answer.
        if (text != null && text.length() > 0) {
            if (isSingleChoice()) {
                selectedPositions.clear();
            }
            otherText = text;
        } else {
            otherText = null;
        }
        if (otherText != null && isSingleChoice()) {
            adapter.clearHighlights();
        }
        // The adapter is not refreshed here, because rebinding would set the text of the field
        // being edited and call this method again through its text watcher.
        updateDoneColor();
    }

    private void updateHeader() {
        if (headerText != null) {
            // For example, minimum 2 and maximum 0 give "Select at least 2 answers", 3 and 3 give
            // "Select 3 answers", 1 and 1 give "Select an answer", and 1 and 4 give "Select
            // between 1 and 4".
            if (maxSelections <= 1 || minSelections == maxSelections) {
                if (maxSelections == 0) {
                    headerText.setText(String.format(Locale.ENGLISH, "Select at least %d answer%s", minSelections, minSelections > 1 ? "s" : ""));
                } else if (minSelections == maxSelections && minSelections != 1) {
                    headerText.setText(String.format(Locale.ENGLISH, "Select %d answers", minSelections));
                } else {
                    headerText.setText("Select an answer");
                }
            } else {
                headerText.setText(String.format(Locale.ENGLISH, "Select between %d and %d", minSelections, maxSelections));
            }
        }
    }

    private boolean isSatisfied() {
        // A non-empty other answer meets any minimum by itself.
        return selectedPositions.size() >= minSelections || otherText != null;
    }

    private void updateDoneColor() {
        try {
            if (isSatisfied()) {
                doneButton.setTextColor(accentColor);
            } else {
                // When the minimum is not met, the button keeps its text color at alpha 0x66 out
                // of 0xFF, so it looks faded, and onClick ignores taps.
                doneButton.setTextColor(doneButton.getTextColors().withAlpha(0x66));
            }
        } catch (NullPointerException error) {
            // views are not created yet
        }
    }

    private boolean isSingleChoice() {
        return minSelections <= 1 && maxSelections == 1;
    }

    public void setSelectionLimits(int minimum, int maximum) {
        minSelections = minimum;
        maxSelections = maximum;
        updateHeader();
        refresh();
        updateDoneButton();
    }

    public void applyOtherText(String other) {
        this.otherText = other;
        refresh();
    }

    public void setShowOther(boolean shown) {
        showOther = shown;
        refresh();
    }

    @Override
    public void onClick(View view) {
        if (isSatisfied()) {
            // The other text is reported first, even when it is null. Positions then come out in
            // ascending order, because SparseBooleanArray keeps its keys sorted.
            listener.onOtherTextChosen(otherText);

            List<Integer> selectedPrompts = new ArrayList<>();
            for (int index = 0; index < selectedPositions.size(); index++) {
                if (selectedPositions.valueAt(index)) {
                    selectedPrompts.add(selectedPositions.keyAt(index));
                }
            }
            listener.onSelectionsChosen(selectedPrompts);
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.core_feedback_popup_dialog_material);
        // The accent color is read before the adapter is created, because SelectionAdapter tints
        // the free-text row with it.
        accentColor = ResourceStore.getInstance(getContext()).getColor(11);

        headerText = (TextView)findViewById(R.id.dialog_header);
        headerText.setTextColor(accentColor);
        updateHeader();

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new SelectionLayoutManager(SelectionDialog.this, getContext()));
        adapter = new SelectionAdapter(this, getContext(), items);
        recyclerView.setAdapter(adapter);

        doneButton = (Button)findViewById(R.id.done_button);
        doneButton.setTextColor(accentColor);
        doneButton.setBackgroundResource(R.drawable.list_selector);
        doneButton.setOnClickListener(SelectionDialog.this);
        updateDoneButton();

        // cancel button
        Button cancel = (Button)findViewById(R.id.cancel_button);
        cancel.setTextColor(accentColor);
        cancel.setBackgroundResource(R.drawable.list_selector);
        cancel.setOnClickListener(new CancelClickListener(SelectionDialog.this));
        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refresh();
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        if (getContext().getResources().getBoolean(R.bool.is_tablet)) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The width can only be set once super.show has run. Tablets get 30 percent of the
            // display width, for example 480 px on a 1600 px display, and other devices get the
            // full width.
            lp.width = (int) (size.x * 0.3);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        this.getWindow().setAttributes(lp);
    }

}
