/*
 * Builds and updates one tile in a session header's action row. createView builds the cell: an
 * icon with id session_item_icon, a label and a hidden badge. It sets the ClickHandler as the
 * click listener and lets that handler apply the first tint. Later, bindIcon re-tints through the
 * same handler, and updateBadge shows a count when the tile's action type matches. createView must
 * run before the other methods, because it assigns the view and badge fields they use.
 */
package au.com.welvavan.evie.Core.feedback;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ClickHandler;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Views.BadgeView;
import au.com.welvavan.gkofy17.R;

import java.util.Locale;

class SessionActionItem {

    final SessionHeaderSection owner;

	private String label;
	private int iconId;
	/**
	 * The badge is created hidden in createView and is shown only by updateBadge.
	 */
	BadgeView badge;
	View view;
    /**
     * Compared in updateBadge so that only the matching tile changes.
     */
    private ActionType group;
    private ClickHandler clickHandler;

	SessionActionItem(SessionHeaderSection header, String itemLabel, int itemIcon, ActionType actionGroup, ClickHandler handler) {
		owner = header;
        label = itemLabel;
		iconId = itemIcon;
        clickHandler = handler;
		group = actionGroup;
	}

	public void bindIcon() {
		// Nothing happens when there is no handler or when owner.getContext() returns null.
		if (clickHandler != null && owner.getContext() != null)
			clickHandler.bindIcon(view);
	}

    public void updateBadge(ActionType actionType, int value, boolean highlighted) {
        // Tiles whose group differs from actionType ignore the call.
        if (actionType == group) {
            // Highlighted badges use a fixed colour; the others use streamTagColor. The text stays
            // white in both cases.
            badge.setColours(highlighted ? 0xffd34836 : owner.streamTagColor, Color.WHITE);
            // Locale.ENGLISH keeps the digits the same on any device locale, so a value of 3 shows
            // "3". No path in this class hides the badge again once it is shown.
            badge.setText(String.format(Locale.ENGLISH, "%d", value));
            badge.show();
        }
    }

	public View createView() {
		RelativeLayout cell = new RelativeLayout(owner.getContext());
		// Zero width with weight 1 makes the tiles in a row share its width equally.
		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		cellParams.weight = 1;
		cellParams.leftMargin = AppUtils.dpToPx(8, owner.getContext());
		cellParams.rightMargin = AppUtils.dpToPx(8, owner.getContext());
		cellParams.topMargin = owner.smallMargin;
		cellParams.bottomMargin = owner.smallMargin;
		cell.setLayoutParams(cellParams);
		// create the icon image view
		ImageView icon = new ImageView(owner.getContext());
		// Handlers find the icon through this id, and the title is placed BELOW it.
		icon.setId(R.id.session_item_icon);
		// The icon starts in streamTagColor; the handler call at the end of this method then
		// applies the state colour.
		icon.setImageBitmap(ImageLoader.decodeTinted(owner.getContext(), iconId, owner.streamTagColor));
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(24, owner.getContext()), AppUtils.dpToPx(24, owner.getContext()));
		iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		icon.setLayoutParams(iconParams);
		// set up the TextView for the title
		TextView itemTitle = new TextView(owner.getContext());
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParams.addRule(RelativeLayout.BELOW, icon.getId());
        itemTitle.setLayoutParams(textParams);
		itemTitle.setGravity(Gravity.CENTER);
		itemTitle.setText(label);
		itemTitle.setTextSize(12);
		// set up the badge view
		RelativeLayout badgeContainer = new RelativeLayout(owner.getContext());
		// With clipping turned off, the badge can draw outside this container's bounds.
		badgeContainer.setClipChildren(false);
		badgeContainer.setClipToPadding(false);
		RelativeLayout.LayoutParams bcParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(26, owner.getContext()));
		bcParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		badgeContainer.setLayoutParams(bcParams);
		badge = new BadgeView(owner.getContext());
		badge.setText("0");
		badge.setColours(owner.streamTagColor, Color.WHITE);
		badge.setTextColor(Color.WHITE);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		badge.setTypeface(null, Typeface.BOLD);
		badge.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(24, owner.getContext()), AppUtils.dpToPx(24, owner.getContext()));
		badgeParams.setMargins(AppUtils.dpToPx(36, owner.getContext()), 0, 0, 0);
		badge.setLayoutParams(badgeParams);
		// The badge stays hidden until updateBadge matches this tile's group.
		badge.setVisibility(View.GONE);
		badgeContainer.addView(badge);
		// add views to parent
		cell.addView(icon);
		cell.addView(itemTitle);
		cell.addView(badgeContainer);
		// apply the click listener for this item
		cell.setOnClickListener(clickHandler);
		// The cell is passed directly because the view field is not assigned until the next line.
		clickHandler.bindIcon(cell);

		view = cell;
		return view;
	}

}
