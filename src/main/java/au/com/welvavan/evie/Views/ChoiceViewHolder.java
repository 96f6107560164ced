package au.com.welvavan.evie.Views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import au.com.welvavan.gkofy17.R;

/**
 * Holder for one choice row: a label and a checkbox, and a click on the row toggles it.
 */
public class ChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final SelectionAdapter adapter;
    public TextView label;
    public CheckBox checkBox;

    public ChoiceViewHolder(SelectionAdapter theAdapter, View itemView) {
        super(itemView);
        adapter = theAdapter;
        label = (TextView) itemView.findViewById(R.id.feedback_recycler_text);
        checkBox = (CheckBox) itemView.findViewById(R.id.feedback_recycler_check);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so it follows the row if the list has changed since
        // binding.
        adapter.dialog.toggleSelection(getAdapterPosition());
    }

}
