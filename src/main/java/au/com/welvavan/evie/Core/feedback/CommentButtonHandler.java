/*
 * Handles the comment action on a session header. A tap opens the comments screen for the owner's
 * template and module ids from the owner's pageIndex.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ClickHandler;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.gkofy17.R;

/**
 * The icon is highlighted only when commentCount is above 0. Zero or negative shows
 * streamTagColor.
 */
class CommentButtonHandler implements ClickHandler {

    final SessionHeaderSection owner;

    CommentButtonHandler(SessionHeaderSection owner) {
        this.owner = owner;
    }

    @Override
    public void bindIcon(View clickedItem) {
        ((ImageView)clickedItem.findViewById(R.id.session_item_icon))
                .setImageBitmap(ImageLoader.decodeTinted(owner.getContext(), R.drawable.icon_comment, owner.commentCount > 0 ? owner.textColor : owner.streamTagColor));
    }

    @Override
    public void onClick(View clickedItem) {
        // The third argument is always null from this handler.
        owner.getScreenCallbacks().openComments(owner.getTemplateId(), owner.getModuleId(), null, owner.pageIndex);
    }
}
