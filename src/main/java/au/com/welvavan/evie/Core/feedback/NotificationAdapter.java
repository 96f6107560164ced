/*
 * Supplies the rows of the notification list from the owning fragment's notifications, dateFormat
 * and imageBaseUrl, which parseNotifications fills in before it creates this adapter. A recycled
 * row view is reused when one is given. Each row shows the title, the formatted date, an unread
 * marker driven by a boolean preference for each notification id, and a thumbnail loaded with
 * Picasso.
 */
package au.com.welvavan.evie.Core.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.NotificationItem;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

class NotificationAdapter extends BaseAdapter
{
    final NotificationListFragment fragment;
    NotificationAdapter(NotificationListFragment fragment) { super(); this.fragment = fragment; }

    public int getCount() { return fragment.notifications.size(); }
    public Object getItem(int position) { return fragment.notifications.get(position); }
    /**
     * Every row reports id 0; the fragment's click handler works from the position and does not
     * use this id.
     */
    public long getItemId(int position) { return 0; }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        NotificationItem notification = fragment.notifications.get(position);

        View view = convertView;

        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view = inflater.inflate(R.layout.list_t2l_tracking, parent, false);
        }


        TextView t = (TextView) view.findViewById(R.id.list_title);
        t.setText(notification.title);

        ImageView tracking = (ImageView)view.findViewById(R.id.list_tracking);

        // check whether this notification has already been read
        boolean hasRead = AppUtils.getBooleanPreference(fragment.getActivity(), "KEY_READ_NOTIFICATION_" + notification.id);
        // The key adds the id to a fixed prefix, so id 42 reads KEY_READ_NOTIFICATION_42.
        if (hasRead)
        {
            tracking.setVisibility(View.INVISIBLE);
        } else {
            tracking.setVisibility(View.VISIBLE);
            // The icon and visibility are set on every bind, because a recycled row may carry the
            // state of another notification.
            tracking.setImageResource(R.drawable.new_alerts_icon);
        }

        t = (TextView) view.findViewById(R.id.list_subtitle);
        t.setText(fragment.dateFormat.format(notification.date));

        // imageSource 2 uses imageFile directly; otherwise a non-zero referenceId is looked up in
        // the store; otherwise there is no image.
        String imageName = null;
        if (notification.imageSource == 2)
        {
            imageName = notification.imageFile;
        }
        else if (notification.referenceId != 0)
        {
            ResourceStore store = ResourceStore.getInstance(fragment.getActivity());
            imageName = store.getImage(notification.referenceId, notification.referenceType, 1);
        }

        ImageView iv = (ImageView) view.findViewById(R.id.list_image);
        // Resetting to the placeholder first stops a recycled row from showing the previous row's
        // picture while loading or when there is no image.
        iv.setImageResource(R.drawable.blank_thumbnail);
        if (imageName != null && imageName.length() > 0)
        {
            // Thumbnails use the "t_" prefixed file, for example base + "t_pic.jpg" for imageName
            // "pic.jpg".
            String imageFullPath = fragment.imageBaseUrl + "t_" + imageName;
            Picasso.with(fragment.getActivity()).load(imageFullPath).into(iv);
        }

        return view;
    }
}
