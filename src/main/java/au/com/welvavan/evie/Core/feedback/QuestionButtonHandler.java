/*
 * Handles the ask-question action on a session header. The icon is always tinted with textColor. A
 * tap builds an AskQuestionScreen for the owner's module and opens it.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Core.LookupManager;
import au.com.welvavan.evie.Models.ClickHandler;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

class QuestionButtonHandler implements ClickHandler {

    final SessionHeaderSection owner;

    QuestionButtonHandler(SessionHeaderSection owner) {
        this.owner = owner;
    }

    @Override
    public void bindIcon(View clickedItem) {
        ((ImageView)clickedItem.findViewById(R.id.session_item_icon)).setImageBitmap(ImageLoader.decodeTinted(owner.getContext(), R.drawable.icon_aaq_v2, owner.textColor));
    }

    @Override
    public void onClick(View clickedItem) {
        AskQuestionScreen screen = new AskQuestionScreen();
        screen.init(LookupManager.getInstance(), 0);
        // The new screen's own page index is one past the owner's, while openScreen below still
        // receives the owner's pageIndex.
        screen.setPageIndex(owner.pageIndex + 1);
        screen.setModule(new MenuItem(owner.getModuleId(), owner.getTemplateId()));
        owner.getScreenCallbacks().openScreen(screen, owner.pageIndex, true);
    }
}
