/*
 * Supplies rows for a list of EventItem objects read straight from the Loader's events or
 * filteredEvents list, chosen by showFiltered. getView reuses convertView when one is given. It
 * fills the title, a description chosen by the Loader's cellStyle, a distance when the Loader
 * sorts by location, and a Picasso thumbnail. Colours are read from the Loader once in the
 * constructor, so colour changes made there later need a new adapter.
 */
package au.com.welvavan.evie;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.EventItem;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Lists events from the Loader. showFiltered decides whether all events or only the filtered
 * events are shown.
 */
public class ResultListAdapter extends BaseAdapter {

    final Loader loader;
    /**
     * The default is false, so the full events list is shown until setShowFiltered(true) is
     * called.
     */
    boolean showFiltered = false;

    /* Stored colours used for this view */
    private int headerColour;
    private int descriptionColour;
    private int distanceColour;

    SimpleDateFormat dateFormat;

    public ResultListAdapter(Loader loader) {
        this.loader = loader;

        // The colours are parsed once here and reused for every row.
        headerColour = loader.parseColour("colourCellHeader");
        descriptionColour = loader.parseColour("colourCellDescription");
        distanceColour = loader.parseColour("colourCellDistance");

        // The English locale keeps month abbreviations in English whatever the device locale.
        dateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
    }

    public EventItem getResult(int index) {
        return showFiltered ? loader.filteredEvents.get(index) : loader.events.get(index);
    }

    public void setShowFiltered(boolean value) {
        showFiltered = value;
        // notifyDataSetChanged makes the list call getCount and getView again against the newly
        // chosen list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return showFiltered ? loader.filteredEvents.size() : loader.events.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) loader.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_t3lr, null);
        }

        // This uses the same list choice as getResult and getCount, so position must be below the
        // chosen list's size.
        EventItem item = showFiltered ? loader.filteredEvents.get(position) : loader.events.get(position);

        // Set up the item title
        TextView titleText = (TextView) view.findViewById(R.id.list_title);
        titleText.setText(item.title);
        titleText.setTextColor(headerColour);

        // Show the event details
        TextView descriptionText = (TextView) view.findViewById(R.id.list_subtitle);
        descriptionText.setTextColor(descriptionColour);

        // Styles 1 and 2 show the venue or description alone. Styles 4 and 5 put that text on one
        // line and the formatted date on a second, falling back to the date alone when the text is
        // empty. Style 6 shows only the date, and any other value hides the description.
        switch (loader.cellStyle) {
            case 1:
                descriptionText.setText(item.venue);
                break;
            case 2:
                descriptionText.setText(item.description);
                break;
            case 4:
                if (TextUtils.isEmpty(item.venue)) {
                    descriptionText.setText(item.formatDate(dateFormat));
                } else {
                    descriptionText.setText(String.format(Locale.ENGLISH, "%s\n%s", item.venue, item.formatDate(dateFormat)));
                }
                break;
            case 5:
                if (TextUtils.isEmpty(item.description)) {
                    descriptionText.setText(item.formatDate(dateFormat));
                } else {
                    descriptionText.setText(String.format(Locale.ENGLISH, "%s\n%s", item.description, item.formatDate(dateFormat)));
                }
                break;
            case 6:
                descriptionText.setText(item.formatDate(dateFormat));
                break;
            default:
                descriptionText.setVisibility(View.GONE);
        }

        // Show the distance from user if sorted by location
        TextView rightText = (TextView) view.findViewById(R.id.list_right);
        // Distance is shown only when sortMode is 2 and the Loader has sorted by location. The
        // value is divided by 1000 and printed with two decimals, so 1534 becomes 1.53 kms.
        if ((loader.sortMode == 2) && loader.sortedByLocation) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(String.format(Locale.ENGLISH, "%.2f kms", item.distance / 1000.0f));
            rightText.setTextColor(distanceColour);
        } else {
            rightText.setVisibility(View.GONE);
        }

        // Set up any thumbnails
        ImageView thumbImage = (ImageView) view.findViewById(R.id.list_image);
        // Resetting to the blank thumbnail keeps a recycled row from showing the previous event's
        // image while the new one loads.
        thumbImage.setImageResource(R.drawable.blank_thumbnail);
        Picasso.with(loader).load(ApiUrls.thumbnailBaseUrl + item.thumbnail).placeholder(R.drawable.blank_thumbnail).into(thumbImage);

        return view;
    }
}
