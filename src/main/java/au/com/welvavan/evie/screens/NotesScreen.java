/*
 * Edits the free-text notes of one session. buildContent fills a multi-line box from
 * session.notes, and onScreenPause writes the box back into the session and saves it. setSession
 * must come before buildContent, and buildContent before any pause, because both methods read
 * these fields.
 */
package au.com.welvavan.evie.screens;

import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.ItemMetadata;

/**
 * The user's own notes on a session. The text is kept in the session's stored state each time
 * the page is left.
 */
public class NotesScreen extends BaseFragment2 {

    ItemMetadata session;
    EditText notesInput;

    public void setSession(ItemMetadata session) {
        this.session = session;
    }

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);
        int margin = AppUtils.dpToPx(16, getActivity());
        notesInput = new EditText(getActivity());
        // Text starts at the top of the eight-line box rather than in its middle.
        notesInput.setGravity(Gravity.TOP);
        notesInput.setMinLines(8);
        notesInput.setText(session.notes);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        contentLayout.addView(notesInput, params);
    }

    @Override
    protected void onScreenPause() {
        // Saved on every pause, even when the text is unchanged.
        session.notes = notesInput.getText().toString();
        session.save(getActivity());
    }

    @Override
    protected void setupTitle() {
        setScreenTitle(ResourceStore.getInstance(getActivity()).getLabel(14));
    }
}
