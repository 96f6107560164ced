/*
 * Holds the name text view and image view of an achievement cell, looked up once by id when the
 * holder is built, so that binding code can set them without repeated searches.
 */
package au.com.welvavan.evie.Views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.gkofy17.R;

/**
 * View Holder for Achievement cell
 */
public class AchievementViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public ImageView imageView;

    public AchievementViewHolder(View v) {
        super(v);

        nameView = (TextView) v.findViewById(R.id.achievement_name);
        imageView = (ImageView) v.findViewById(R.id.achievement_image);
    }
}
