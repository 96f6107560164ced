/*
 * Handles the feedback action on a session header. The icon is highlighted once SubmissionTracker
 * reports a submission for kind 201 with this feedbackSessionId, template id and module id. A tap
 * scrolls to the inline feedback form when the owner has one, and otherwise opens feature 201 for
 * that session.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ClickHandler;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.SubmissionTracker;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

class FeedbackButtonHandler implements ClickHandler {

    final SessionHeaderSection owner;

    FeedbackButtonHandler(SessionHeaderSection header) {
        owner = header;
    }

    @Override
    public void bindIcon(View clickedItem) {
        ((ImageView)clickedItem.findViewById(R.id.session_item_icon))
                .setImageBitmap(ImageLoader.decodeTinted(owner.getContext(), R.drawable.icon_feedback_v2, SubmissionTracker.hasSubmitted(owner.getContext(), 201, owner.feedbackSessionId, owner.getTemplateId(), owner.getModuleId()) ? owner.textColor : owner.streamTagColor));
    }

    @Override
    public void onClick(View clickedItem) {
        // The scroll target is the Y of feedbackLayout's parent, because getY is measured relative
        // to that view's own parent; x stays 0.
        if (owner.feedbackLayout != null)
            owner.scrollView.smoothScrollTo(0, (int)((View)owner.feedbackLayout.getParent()).getY());
        else
            owner.openFeature(201, owner.feedbackSessionId, new MenuItem(owner.getModuleId(), owner.getTemplateId()));
    }
}
