/*
 * Handles the bookmark action on one session's thumbnail. toggleSelection receives the image, the
 * session, searchButtonColor and the dark-grey colour, and returns the new bookmarked state. That
 * state is written to the session's attendance entry, looked up by module id, before
 * toggleSelectedKey updates the fragment's selected keys.
 */
package au.com.welvavan.evie.Core.feedback;

import android.widget.ImageView;

import au.com.welvavan.evie.Models.ThumbnailCallback;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

class ThumbnailLoadCallback implements ThumbnailCallback {

    final SessionListAdapter owner;
    final MenuItem session;

    ThumbnailLoadCallback(SessionListAdapter adapter, MenuItem s) {
        owner = adapter;
        session = s;
    }

    @Override
    public void onThumbnailAction(ImageView image) {

        boolean bookmarked = owner.owner.toggleSelection(image, session, owner.owner.searchButtonColor, owner.owner.getResources().getColor(R.color.schedule_dark_grey));
        owner.owner.attendance.get(session.getModuleId()).bookmarked = bookmarked;

        owner.owner.toggleSelectedKey(session);

    }

}
