/*
 * Holds the free-text row shown after the choices and passes every edit to the owning dialog as
 * the other answer.
 */
package au.com.welvavan.evie.Views;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.gkofy17.R;

public class OtherViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

    final SelectionAdapter adapter;
    public TextView label;
    public EditText editText;

    public OtherViewHolder(SelectionAdapter theAdapter, View itemView) {
        super(itemView);
        adapter = theAdapter;
        label = (TextView) itemView.findViewById(R.id.feedback_text);
        editText = (EditText) itemView.findViewById(R.id.feedback_edit_text);
        editText.addTextChangedListener(OtherViewHolder.this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This fires after each change, including when onBindViewHolder sets the stored text, so
        // the dialog always holds the field's full current text. An empty field reaches
        // setOtherText as an empty string, which it stores as null.
        adapter.dialog.setOtherText(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
