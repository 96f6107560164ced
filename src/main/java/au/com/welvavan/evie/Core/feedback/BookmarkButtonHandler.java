/*
 * Handles the bookmark action on a session header. The icon is tinted with textColor when
 * owner.session.bookmarked is true, and with streamTagColor otherwise.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ClickHandler;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.gkofy17.R;

class BookmarkButtonHandler implements ClickHandler {

    final SessionHeaderSection owner;

    BookmarkButtonHandler(SessionHeaderSection owner) {
        this.owner = owner;
    }

    @Override
    public void bindIcon(View clickedItem) {
        ((ImageView)clickedItem.findViewById(R.id.session_item_icon))
                .setImageBitmap(ImageLoader.decodeTinted(owner.getContext(), R.drawable.icon_bookmark, owner.session.bookmarked ? owner.textColor : owner.streamTagColor));
    }

    @Override
    public void onClick(View clickedItem) {
        // The toggle and the retint both happen in owner.toggleBookmark, which gets the icon view
        // and both colours.
        owner.toggleBookmark((ImageView)clickedItem.findViewById(R.id.session_item_icon), owner, owner.textColor, owner.streamTagColor);
    }
}
