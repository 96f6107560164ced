/*
 * Builds a list row for a MenuItem, choosing between a small-thumbnail layout and a large-image
 * layout by an integer item type. Texts and image names come from ResourceStore, keyed by the
 * item's template id and module id plus a field index. Remote images are fetched with Picasso from
 * ApiUrls.imageBaseUrl. Each call inflates a fresh row and reuses no view.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

public class ListItemViews {

    /**
     * Return an appropriate view for the menu item provided
     * @param context Context used to load strings and images
     * @param listInflater Required inflater
     * @param item The menu item for which to create this view
     * @param itemType The type of view we are aiming to create
     * @return A view for the menu item provided, or null for an unsupported type
     */
    public static View createItemView(Context context, LayoutInflater listInflater, MenuItem item, int itemType) {

        ResourceStore strings = ResourceStore.getInstance(context);
        View rowItem = null;

        switch(itemType) {
            case 100:
            case 102:
                // Types 100 and 102 share the small layout. String field 1 is the title and field
                // 2 the subtitle.
                rowItem = listInflater.inflate(R.layout.list_t2l, null, false);
                TextView title = (TextView)rowItem.findViewById(R.id.list_title);
                title.setText(strings.getString(item.getTemplateId(), item.getModuleId(), 1));

                TextView subtitle = (TextView)rowItem.findViewById(R.id.list_subtitle);
                subtitle.setText(strings.getString(item.getTemplateId(), item.getModuleId(), 2));

                String listImage = strings.getImage(item.getTemplateId(), item.getModuleId(), 1);
                ImageView itemImage = (ImageView)rowItem.findViewById(R.id.list_image);
                // The blank thumbnail is set first, so the row shows something when there is no
                // image name and while the download runs. The small layout requests the name with
                // a t_ prefix; for example, photo.jpg is fetched as imageBaseUrl + t_photo.jpg.
                itemImage.setImageResource(R.drawable.blank_thumbnail);
                if (listImage != null && listImage.length() > 0) {
                    Picasso.with(context).load(ApiUrls.imageBaseUrl + "t_" + listImage).into(itemImage);
                }
                break;
            case 103:
            case 104:
            case 200:
            case 203:
            case 207:
            case 250:
            case 251:
                // Seven types share the large-image layout; among them only 251 differs, in the
                // aspect ratio set below.
                rowItem = listInflater.inflate(R.layout.list_large_image, null, false);
                TextView largeTitle = (TextView)rowItem.findViewById(R.id.list_title);
                largeTitle.setText(strings.getString(item.getTemplateId(), item.getModuleId(), 1));

                TextView largeSubtitle = (TextView)rowItem.findViewById(R.id.list_subtitle);
                largeSubtitle.setText(strings.getString(item.getTemplateId(), item.getModuleId(), 2));
                // With an empty subtitle, the subtitle is hidden and the title drops to the
                // parent's bottom edge. Passing anchor 0 clears the ABOVE rule and
                // ALIGN_PARENT_BOTTOM is added. The else branch does the reverse, so both rules
                // are set explicitly whichever way the text falls.
                if (largeSubtitle.getText().length() == 0) {
                    largeSubtitle.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams titlePosition = (RelativeLayout.LayoutParams)largeTitle.getLayoutParams();
                    titlePosition.addRule(RelativeLayout.ABOVE, 0);
                    titlePosition.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    largeTitle.setLayoutParams(titlePosition);
                } else {
                    largeSubtitle.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams titlePosition = (RelativeLayout.LayoutParams)largeTitle.getLayoutParams();
                    titlePosition.addRule(RelativeLayout.ABOVE, largeSubtitle.getId());
                    titlePosition.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    largeTitle.setLayoutParams(titlePosition);
                }

                String image = strings.getImage(item.getTemplateId(), item.getModuleId(), 1);
                ScalableImageView itemLargeImage = (ScalableImageView)rowItem.findViewById(R.id.list_image);
                // header_generic fills the view up front and also serves as the Picasso
                // placeholder, so a row without an image name keeps it.
                itemLargeImage.setImageResource(R.drawable.header_generic);
                // Type 251 rows get a larger aspectRatio (0.55) than the other large rows (0.35).
                if (itemType == 251) {
                    itemLargeImage.aspectRatio = 0.55f;
                } else {
                    itemLargeImage.aspectRatio = 0.35f;
                }
                if (image != null && image.length() > 0) {
                    Picasso.with(context).load(ApiUrls.imageBaseUrl + image).placeholder(R.drawable.header_generic).into(itemLargeImage);
                }
                break;
        }

        return rowItem;
    }
}
