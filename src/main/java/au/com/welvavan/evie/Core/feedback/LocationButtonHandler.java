/*
 * Handles the location action on a session header. The icon is always tinted with textColor,
 * whatever the session state. A tap opens feature 97 for owner.roomId with no menu item.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ClickHandler;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.gkofy17.R;

class LocationButtonHandler implements ClickHandler {

    final SessionHeaderSection owner;

    LocationButtonHandler(SessionHeaderSection owner) {
        this.owner = owner;
    }

    @Override
    public void bindIcon(View clickedItem) {
        ((ImageView)clickedItem.findViewById(R.id.session_item_icon)).setImageBitmap(ImageLoader.decodeTinted(owner.getContext(), R.drawable.icon_location, owner.textColor));
    }

    @Override
    public void onClick(View clickedItem) {
        owner.openFeature(97, owner.roomId, null);
    }
}
