/*
 * Feeds the selection dialog's list with one checkbox row per menu item, plus a trailing free-text
 * row when the dialog's showOther flag is set. All selection state lives in the dialog. Binding
 * reads selectedPositions and otherText from it, and the row holders write back through
 * toggleSelection and setOtherText. Row labels come from ResourceStore, using each item's template
 * and module IDs.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Resources resources;
    private ArrayList<MenuItem> items;
    final SelectionDialog dialog;
    private ResourceStore settings;

    public SelectionAdapter(SelectionDialog dlg, Context context, ArrayList itemList) {
        dialog = dlg;
        resources = context.getResources();
        items = itemList;
        settings = ResourceStore.getInstance(dialog.getContext());
    }

    public void clearHighlights() {
        // Only on-screen rows have views, so the loop covers the visible range and skips positions
        // for which the layout manager returns no view. The casts require the dialog's layout
        // manager to be a LinearLayoutManager.
        for (int x = ((LinearLayoutManager)dialog.recyclerView.getLayoutManager()).findFirstVisibleItemPosition(); x <= ((LinearLayoutManager)dialog.recyclerView.getLayoutManager()).findLastVisibleItemPosition(); x++) {
            View row = dialog.recyclerView.getLayoutManager().findViewByPosition(x);
            if (row != null) {
                row.setSelected(false);
            }
        }
    }
    @Override
    public int getItemCount() {
        // For example, three items with showOther set give a count of 4, and position 3 is the
        // free-text row.
        int count = items.size();
        if (dialog.showOther) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a choice row and type 1 is the free-text row, which always comes after the
        // last item.
        return position < items.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            OtherViewHolder other = (OtherViewHolder)holder;
            other.editText.setText(dialog.otherText);
        } else {
            ChoiceViewHolder choice = (ChoiceViewHolder)holder;
            MenuItem feedbackItem = items.get(position);
            choice.label.setText(settings.getString(feedbackItem.getTemplateId(), feedbackItem.getModuleId(), 1));
            // Positions with no entry read as unchecked.
            choice.checkBox.setChecked(dialog.selectedPositions.get(position, false));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.adapter_feedback_other, null);
            // The row is inflated without a parent, so its layout params are set by hand to fill
            // the width.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            EditText edit = (EditText)view.findViewById(R.id.feedback_edit_text);
            // set background color
            Drawable drawable = edit.getBackground();
            // The field's background is tinted with the dialog's accent color, so accentColor must
            // already be set when rows are created.
            drawable.setColorFilter(dialog.accentColor, PorterDuff.Mode.SRC_IN);
            holder = new OtherViewHolder(this, view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_recycler_view_layout, null);
            TextView text = (TextView) view.findViewById(R.id.feedback_recycler_text);
            CheckBox check = (CheckBox) view.findViewById(R.id.feedback_recycler_check);
            // The checkbox takes no clicks itself. A tap anywhere on the row goes to
            // ChoiceViewHolder, which toggles the selection, and the rebind then updates the box.
            check.setClickable(false);
            text.setPadding(resources.getDimensionPixelSize(R.dimen.feedback_spacing_small),
                    resources.getDimensionPixelSize(R.dimen.feedback_spacing_medium),
                    resources.getDimensionPixelSize(R.dimen.feedback_spacing_small),
                    resources.getDimensionPixelSize(R.dimen.feedback_spacing_medium));
            // The dimension is read in pixels and divided by the scaled density to get sp; for
            // example, 48 px at a scaled density of 3 gives 16 sp.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getDimensionPixelSize(R.dimen.feedback_popup_text_size) / Resources.getSystem().getDisplayMetrics().scaledDensity);
            view.setClickable(true);
            view.setBackgroundResource(R.drawable.list_selector);
            holder = new ChoiceViewHolder(this, view);
        }
        return holder;
    }
}
