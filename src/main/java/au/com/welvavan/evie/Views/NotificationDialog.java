/*
 * Shows a popup for one notification. It is built either from a menu item, whose metadata is
 * marked seen, or from a NotificationItem that is marked read and flagged in preferences. populate
 * picks an image layout for type 2 and a text layout for every other type. Both layouts use accent
 * colour 11 and a Cancel button that dismisses. An OK button appears only when linkType is
 * non-zero; it opens the link through LookupManager with the owner, then closes the popup.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.LookupManager;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.NotificationItem;
import au.com.welvavan.evie.Models.PageController;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

public class NotificationDialog extends Dialog 
{
	private NotificationItem notification;
	private PageController owner;
	
	public NotificationDialog(Context context, PageController owner, MenuItem item)
	{
		super(context);
		this.owner = owner;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));
		this.notification = new NotificationItem();
		// When loading fails, no content view is set and the metadata is left untouched.
		if(this.notification.loadFromItem(context, item, 100))
		{
			ItemMetadata metadata = AttendanceChecker.loadMetadata(context, item);
			// record the item as seen once
			if(!metadata.seen)
			{
				metadata.seen = true;
				metadata.save(context);
			}
			populate();
		}
	}
	
	public NotificationDialog(Context context, PageController owner, NotificationItem notification)
	{
		super(context);
		this.notification = notification;
		
		notification.markAsRead(context);
		
		// The key carries the notification id, for example "KEY_READ_NOTIFICATION_42" for id 42.
		AppUtils.putBooleanPreference(context, "KEY_READ_NOTIFICATION_" + notification.id, true);
		this.owner = owner;
		// The window feature must be requested before populate calls setContentView, because
		// Android refuses it once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));
		
		populate();
	}
	private void populate()
	{
		switch(notification.type)
		{
		case 2:
			buildImageLayout();
			break;
		default:
			buildTextLayout();
			break;
		}
	}
	private void buildImageLayout()
	{
		// For image notifications the content is a path appended to the image base URL.
		String image = ApiUrls.URL_IMAGES + notification.content;
		setContentView(R.layout.notification_v2_image_popup_material);
		
		//colour scheme
		int accentColour = ResourceStore.getInstance(getContext()).getColor(11);

        TextView title = (TextView)findViewById(R.id.notification_title);
        title.setText(notification.title);
		title.setTextColor(accentColour);
		
		// Picasso loads the image in the background and sets it on the view when it arrives.
		Picasso.with(getContext()).load(image).into((ImageView)this.findViewById(R.id.notification_image));

		// A linkType of 0 means there is nothing to open, so OK is hidden.
		if(notification.linkType == 0)
		{
			findViewById(R.id.notification_ok).setVisibility(android.view.View.GONE);
		}
		else
		{
			Button ok = (Button)findViewById(R.id.notification_ok);
	        ok.setTextColor(accentColour);
	        ok.setBackgroundResource(R.drawable.list_selector);
	        ok.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					openNotification();
				}
			});
		}
        //cancel
        Button cancel = (Button)findViewById(R.id.notification_cancel);
        cancel.setBackgroundResource(R.drawable.list_selector);
        cancel.setTextColor(accentColour);
        cancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dismiss();
			}
		});
	}
	private void buildTextLayout()
	{
		setContentView(R.layout.notification_v2_popup_material);
		
		//colour scheme
		int accentColour = ResourceStore.getInstance(getContext()).getColor(11);
		ResourceStore config = ResourceStore.getInstance(getContext());
		

        TextView title = (TextView)findViewById(R.id.notification_title);
        title.setText(notification.title);
        title.setTextColor(accentColour);
        
		TextView body = (TextView)findViewById(R.id.notification_body);
		

        body.setText(notification.content);

        // Without a link, the header image area is hidden as well as OK.
        if(notification.linkType == 0)
		{
			findViewById(R.id.notification_ok).setVisibility(android.view.View.GONE);
			findViewById(R.id.notification_header).setVisibility(android.view.View.GONE);
		}
		else
		{
			// The header image is looked up for the linked item; an empty result hides the header.
			// Otherwise the image is loaded with a generic placeholder and sized to the configured
			// aspect ratio.
			String image = config.getImage(notification.linkType, notification.linkId,1);
			if(TextUtils.isEmpty(image))
			{
				findViewById(R.id.notification_header).setVisibility(android.view.View.GONE);
			}
			else
			{
		        ScalableImageView header = (ScalableImageView)findViewById(R.id.notification_header);
		        header.aspectRatio = ResourceStore.getInstance(getContext()).getAspectRatio();
		        Picasso.with(getContext()).load(ApiUrls.URL_IMAGES + image).placeholder(R.drawable.header_generic).into(header);
			}
			Button ok = (Button)findViewById(R.id.notification_ok);
	        ok.setBackgroundResource(R.drawable.list_selector);
	        ok.setTextColor(accentColour);
	        ok.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					openNotification();
				}
			});
		}
        //cancel
        Button cancel = (Button)findViewById(R.id.notification_cancel);
        cancel.setBackgroundResource(R.drawable.list_selector);
        cancel.setTextColor(accentColour);
        cancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dismiss();
			}
		});
	}
	
	final void openNotification()
    {
		// The link is opened before dismissing, while the owner is still the active controller.
		LookupManager.open(owner, notification.linkType, notification.linkId);
    	dismiss();
    }
}
