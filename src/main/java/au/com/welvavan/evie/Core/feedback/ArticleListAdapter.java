/*
 * Feeds FilterableListFragment's item lists to a list view. It reads either the filtered list or
 * the full list, as showFiltered chooses. Each row shows a title coloured by its highlight flag,
 * the subtitle and detail on two lines, and a thumbnail Picasso fetches from the project URL.
 */
package au.com.welvavan.evie.Core.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.FeedItem;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

class ArticleListAdapter extends BaseAdapter {

    final FilterableListFragment owner;
    /**
     * titleColor is ResourceStore colour 11 and marks highlighted items, and other titles use
     * textDefault. Both colours are read once in the constructor.
     */
    private int titleColor, defaultTitleColor;
    /**
     * Thumbnail URLs are this base, then "t_", then the image name. For imageName "photo.jpg" the
     * URL ends in "t_photo.jpg".
     */
    String imageBaseUrl;
    public boolean showFiltered = false;

    public ArticleListAdapter(FilterableListFragment o) {
        super();
        owner = o;
        titleColor = ResourceStore.getInstance(owner.getActivity()).getColor(11);
        defaultTitleColor = owner.getActivity().getResources().getColor(R.color.textDefault);
        imageBaseUrl = ResourceStore.getInstance(owner.getActivity()).getProjectUrl();
    }

    @Override
    public int getCount() {
        // getCount and getView must read the same list, so showFiltered should not change between
        // a count and the rows drawn for it.
        return showFiltered ? owner.filteredItems.size() : owner.allItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater vi = (LayoutInflater)owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no root, so the layout's root layout attributes are not applied.
            view = vi.inflate(R.layout.list_t2l, null);
        }

        FeedItem item = (showFiltered) ? owner.filteredItems.get(i) : owner.allItems.get(i);

        TextView text = (TextView)view.findViewById(R.id.list_title);

        text.setText(item.title);
        text.setTextColor(item.highlighted ? titleColor : defaultTitleColor);

        text = (TextView)view.findViewById(R.id.list_subtitle);
        text.setText(item.subtitle + "\n" + item.detail);

        ImageView image = (ImageView)view.findViewById(R.id.list_image);
        // The blank image is set on every call because a recycled row still holds the previous
        // item's image. Items with no image name keep the blank.
        image.setImageResource(R.drawable.blank_thumbnail);

        if (item.imageName != null && item.imageName.length() > 0) {
            Picasso.with(owner.getActivity()).load(imageBaseUrl + "t_" + item.imageName).into(image);
        }

        return view;

    }

}
