package au.com.welvavan.evie.Core.feedback;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.gkofy17.R;

/**
 * A toggle tile whose state is mirrored by the bits of flag inside the shared
 * fragment.filterFlags.
 */
class BookmarkButton {

    final ScheduleFragment fragment;
	private ImageView icon;
	private String title;
	private int iconId;
	boolean selected = false;
    private int flag;

	public BookmarkButton(ScheduleFragment fragment, String label, int iconRes, int flag) {
        this.fragment = fragment;
		title = label;
		iconId = iconRes;
        this.flag = flag;
	}

	/**
	 * Width 0 with weight 1 makes the tiles in a row share the width equally. This must run before
	 * select or unselect, which retint the icon it creates.
	 */
	public View createView() {
		LinearLayout view = new LinearLayout(fragment.getContext());
		view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		((LinearLayout.LayoutParams)view.getLayoutParams()).topMargin = AppUtils.dpToPx(8, fragment.getContext());
		((LinearLayout.LayoutParams)view.getLayoutParams()).bottomMargin = AppUtils.dpToPx(8, fragment.getContext());
		view.setOrientation(LinearLayout.VERTICAL);
		// set up the icon
		icon = new ImageView(fragment.getContext());
		icon.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.icon_bookmark));
		// The icon always starts in the unselected colour, whatever selected holds.
		icon.setImageBitmap(ImageLoader.decodeTinted(fragment.getContext(), iconId, fragment.greyColor));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(24, fragment.getContext()), AppUtils.dpToPx(24, fragment.getContext()));
		iconParams.gravity = Gravity.CENTER_HORIZONTAL;
		icon.setLayoutParams(iconParams);
		// set up the TextView for the title
		TextView itemTitle = new TextView(fragment.getContext());
		itemTitle.setText(title);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER_HORIZONTAL;
		itemTitle.setLayoutParams(textParams);
		// add views to parent
		view.addView(icon);
		view.addView(itemTitle);
		view.setOnClickListener(new ShowOnlyClickListener(this));
		return view;
	}

	public void select() {
        // we need to check and update the current state
        selected = true;
        // Sets only this button's bits: flags 0b0001 with flag 0b0100 become 0b0101.
        if ((fragment.filterFlags & flag) != flag)
            fragment.filterFlags |= flag;
		// update icon color
		icon.setImageBitmap(ImageLoader.decodeTinted(fragment.getContext(), iconId, fragment.searchButtonColor));
	}

	public void unselect() {
        selected = false;
        // Clears only this button's bits: 0b0101 with flag 0b0100 becomes 0b0001. A multi-bit flag
        // is cleared only when all of its bits are set.
        if ((fragment.filterFlags & flag) == flag)
            fragment.filterFlags &= (~flag);
		// update icon color
		icon.setImageBitmap(ImageLoader.decodeTinted(fragment.getContext(), iconId, fragment.greyColor));
	}

}
