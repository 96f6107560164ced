/*
 * Feeds a RecyclerView with achievements shown as tabs, each with a title and an image loaded from
 * the achievement image URL over accent colour 11. The last adapter position gets a plain 16 dp
 * spacer view instead of a tab. onCreateViewHolder and onBindViewHolder delegate to createHolder
 * and bindHolder.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.Achievement;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter
{
    private List<Achievement> items;
    private Context context;
	private ResourceStore config;

    public TabAdapter(List<Achievement> items, Context context)
    {
        this.items = items;
        this.context = context;
        config = ResourceStore.getInstance(context);
    }
    /**
     * View type 0 inflates the tab layout and type 1 makes a 16 dp wide spacer; any other type
     * leaves the layout null.
     */
    public AchievementViewHolder createHolder(ViewGroup parent, int viewType) {
        View layout = null;
        switch (viewType)
        {
            case 0:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.achievement_tab, parent, false);
                break;
            case 1:
                layout = new View(parent.getContext());
                layout.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dpToPx(16, context), LinearLayout.LayoutParams.WRAP_CONTENT));
                break;
            default:
                break;
        }

        return new AchievementViewHolder(layout);
    }
    @Override
    public AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(AchievementViewHolder vh, int position) {
        Achievement achievement = items.get(position);
        // The view type comes from the position, but binding checks isTrailingItem. The last
        // Achievement in the list must therefore carry that flag, so the spacer holder's views are
        // never touched.
        if (!achievement.isTrailingItem) {
            vh.nameView.setText(achievement.title);
            Picasso.with(context).load(ApiUrls.URL_ACHIEVEMENT_IMAGES + achievement.detail).into(vh.imageView);
            // Colour 11 fills behind the image, so any transparent areas show the accent colour.
            vh.imageView.setBackgroundColor(config.getColor(11));
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindHolder((AchievementViewHolder) vh, position);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // With 5 items, positions 0 to 3 are tabs and position 4 is the spacer; an empty list asks
        // for no types.
        return position != items.size() - 1 ? 0 : 1;
    }
}
