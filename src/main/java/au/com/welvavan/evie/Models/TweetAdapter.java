/*
 * List adapter that shows a JSONArray of tweet objects, one row each, with the user's name and
 * handle, HTML-rendered text and profile picture. Rows are inflated once and reused, and each
 * row's picture is loaded through an ImageLoader that the adapter creates.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.gkofy17.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TweetAdapter extends BaseAdapter {

	Context context;
	JSONArray items;
	ImageLoader imageLoader;

	public TweetAdapter(Context context, JSONArray array) {
		this.items = array;
		this.context = context;
		// The loader is created once per adapter and shared by every row.
		imageLoader = new ImageLoader(this.context, true);
	}

	@Override
	public int getCount() {
		return items.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			return items.get(position);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only when no recycled view is offered; a reused view keeps its old texts
			// until they are overwritten below.
			convertView = inflater.inflate(R.layout.list_t2l, null);
		}

		String imgUrl = "";

		try{
		
		final ImageView thumbImage = (ImageView)convertView.findViewById(R.id.list_image);  
		// Resets the picture first so a recycled row does not keep showing the previous user's
		// image while the new one loads.
		thumbImage.setImageResource(R.drawable.blank_thumbnail);

		JSONObject json = items.getJSONObject(position);
		JSONObject user = json.getJSONObject("user");
		
		((TextView) convertView.findViewById(R.id.list_title)).setText(String.format("%s (@%s)", user.getString("name"), user.getString("screen_name")));
		
		((TextView) convertView.findViewById(R.id.list_subtitle)).setText(Html.fromHtml(json.getString("text")));
		
		// Swapping "normal" for "bigger" in the URL requests the larger profile picture size.
		imgUrl = user.getString("profile_image_url").replace("normal", "bigger");
		
		imageLoader.display(imgUrl, thumbImage);    
	    
		} catch (JSONException e){}

		return convertView;
	}

}
