/*
 * Adapts ContentListScreen.entries to list rows in one of two forms. Page type 76 shows a "Q"
 * bullet beside the entry's text. Every other page type shows a title, an optional subtitle and a
 * thumbnail loaded through the screen's image loader. All text, colours and image names are read
 * from the screen's contentStore by each entry's template and module ids.
 */
package au.com.welvavan.evie.Core.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

class ListItemAdapter extends BaseAdapter
{
	/**
	 * Supplies the entries, page type, content store, paddings and image loader. The adapter keeps
	 * no data of its own.
	 */
	final ContentListScreen screen;

	ListItemAdapter(ContentListScreen screen)
	{
		this.screen = screen;
	}

	public int getCount()
	{
		return screen.entries.size();
	}

	/**
	 * Rows are not looked up through the adapter, so getItem returns null and getItemId returns 0
	 * for every position.
	 */
	public Object getItem(int i)
	{
		return null;
	}

	public long getItemId(int i)
	{
		return 0L;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{

		MenuItem item = screen.entries.get(i);
		// Page type 76 lists entries as "Q" bullet points
		if (screen.pageType == 76)
		{
			if (view == null)
			{
				LayoutInflater layoutinflater = (LayoutInflater)screen.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutinflater.inflate(R.layout.generic_bulletpoint, viewgroup, false);
			}
			TextView question = (TextView)view.findViewById(R.id.generic_bulletpoint_right);
			// Field 1 of the entry's strings is the bullet text, and the bullet letter uses colour
			// index 11.
			question.setText(screen.contentStore.getString(item.getTemplateId(), item.getModuleId(), 1));
			
			TextView bullet = (TextView)view.findViewById(R.id.generic_bulletpoint_left);
			bullet.setText("Q");
			bullet.setTextColor(screen.contentStore.getColor(11));
		} else
		{
			if (view == null)
			{
				LayoutInflater layoutinflater = (LayoutInflater)screen.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutinflater.inflate(R.layout.list_t2l, null);
			}
			TextView title = (TextView)view.findViewById(R.id.list_title);
			// Fields 1 and 2 of the entry's strings give the title and subtitle.
			title.setText(screen.contentStore.getString(item.getTemplateId(), item.getModuleId(), 1));
			
			TextView subtitle = (TextView)view.findViewById(R.id.list_subtitle);
			subtitle.setText(screen.contentStore.getString(item.getTemplateId(), item.getModuleId(), 2));
			
			// Rows with no subtitle use compact vertical padding and hide it; otherwise full
			// padding and visible.
			if (subtitle.getText().length() == 0)
			{
				view.setPadding(screen.padding, screen.compactPadding, screen.padding, screen.compactPadding);
				subtitle.setVisibility(View.GONE);
			} 
			else
			{
				view.setPadding(screen.padding, screen.padding, screen.padding, screen.padding);
				subtitle.setVisibility(View.VISIBLE);
			}
			String imageName = screen.contentStore.getImage(item.getTemplateId(), item.getModuleId(), 1);
			ImageView imageview = (ImageView)view.findViewById(R.id.list_image);
			// The blank thumbnail is set first so a recycled row never keeps the previous row's
			// image, whether or not a new image name exists.
			imageview.setImageResource(R.drawable.blank_thumbnail);
			if (imageName != null && imageName.length() > 0) {
				// The loader receives the stored name with "t_" added in front.
				imageName = "t_" + imageName;
				screen.imageLoader.display(imageName, imageview);
			}
		}
		return view;
	}
}
