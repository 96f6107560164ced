/*
 * Builds a card: a wrapper painted in the action bar colour, holding a white, rounded, slightly
 * raised inner panel. The wrapper is added to the given container and the inner panel is returned,
 * so callers add their content to the panel.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.welvavan.gkofy17.R;

public class CardLayouts {
    public CardLayouts() {
        super();
    }

    /**
     * Default margins are 16dp on the left and right and 8dp on the top and bottom.
     */
    public static LinearLayout createCard(Context context, ViewGroup container) {
        int sideMargins = AppUtils.dpToPx(16, context);
        return CardLayouts.createCard(context, container, new int[]{sideMargins, AppUtils.dpToPx(8, context), sideMargins, AppUtils.dpToPx(8, context)});
    }

    /**
     * The margins array is read as left, top, right, bottom and must hold at least four values.
     */
    public static LinearLayout createCard(Context context, ViewGroup container, int[] margins) {
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setBackgroundColor(context.getResources().getColor(R.color.actionBarBackground));

        LinearLayout contentArea = new LinearLayout(context);
        // setElevation exists only from API 21, so older devices get a flat card.
        if(AppUtils.isApi21OrNewer()) {
            contentArea.setElevation(AppUtils.dpToPx(2, context));
        }

        contentArea.setOrientation(LinearLayout.VERTICAL);
        contentArea.setBackgroundDrawable(new GradientDrawable());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        contentArea.setLayoutParams(params);

        try {
            // mutate() gives this view its own drawable state before the radius and colour are
            // changed. If anything here throws, the error is logged and the panel keeps its plain
            // drawable.
            GradientDrawable backgroundDrawable = ((GradientDrawable)contentArea.getBackground().mutate());
            backgroundDrawable.setCornerRadius(AppUtils.dpToPx(2, context));
            backgroundDrawable.setColor(Color.WHITE);
            backgroundDrawable.invalidateSelf();
        }
        catch(Exception e) {
            Logger.logMessage(e.getMessage());
        }

        wrapper.addView(contentArea);
        // The wrapper goes into the container, but the inner panel is what the caller fills.
        container.addView(wrapper);

        return contentArea;
    }
}
