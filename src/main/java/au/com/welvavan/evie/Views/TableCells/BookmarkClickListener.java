package au.com.welvavan.evie.Views.TableCells;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ThumbnailCallback;

/**
 * A tap on a session cell's bookmark area: the row's handler toggles the bookmark and retints
 * the icon.
 */
class BookmarkClickListener implements View.OnClickListener {

    final ThumbnailCallback handler;
    final ImageView bookmarkIcon;

    BookmarkClickListener(ThumbnailCallback handler, ImageView bookmarkIcon) {
        this.handler = handler;
        this.bookmarkIcon = bookmarkIcon;
    }

    @Override
    public void onClick(View v) {
        handler.onThumbnailAction(bookmarkIcon);
    }
}
