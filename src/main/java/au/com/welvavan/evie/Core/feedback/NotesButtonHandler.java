/*
 * Handles the notes action on a session header. The icon is highlighted only when
 * owner.session.notes is neither null nor "". A tap opens a NotesScreen on the same session
 * object.
 */
package au.com.welvavan.evie.Core.feedback;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ClickHandler;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.screens.NotesScreen;
import au.com.welvavan.gkofy17.R;

class NotesButtonHandler implements ClickHandler {

    final SessionHeaderSection owner;

    NotesButtonHandler(SessionHeaderSection owner) {
        this.owner = owner;
    }

    @Override
    public void bindIcon(View clickedItem) {
        ((ImageView)clickedItem.findViewById(R.id.session_item_icon))
                .setImageBitmap(ImageLoader.decodeTinted(owner.getContext(), R.drawable.icon_notes_v2, !TextUtils.isEmpty(owner.session.notes) ? owner.textColor : owner.streamTagColor));
    }

    @Override
    public void onClick(View clickedItem) {
        NotesScreen notesScreen = new NotesScreen();
        notesScreen.setSession(owner.session);
        // The notes screen opens from the owner's pageIndex.
        owner.getScreenCallbacks().openScreen(notesScreen, owner.pageIndex, true);
    }
}
