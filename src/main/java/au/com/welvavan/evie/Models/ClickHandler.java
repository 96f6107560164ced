package au.com.welvavan.evie.Models;

import android.view.View;

/**
 * What a tap on an action tile does, and how the tile's icon shows the item's state.
 */
public interface ClickHandler extends View.OnClickListener {

    /**
     * Tints the icon (R.id.session_item_icon) inside view to the state.
     */
    void bindIcon(View view);
}
