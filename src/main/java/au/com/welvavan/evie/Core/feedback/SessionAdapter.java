/*
 * Shows each entry of SessionListScreen2.sessions as a single-line row holding the session name.
 */
package au.com.welvavan.evie.Core.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.welvavan.gkofy17.R;

class SessionAdapter extends BaseAdapter
{
	final SessionListScreen2 screen;
	
	SessionAdapter(SessionListScreen2 screen)
	{
		this.screen = screen;
	}
	
	public int getCount()
	{
		return screen.sessions.size();
	}
	
	public Object getItem(int position)
	{
		return null;
	}
	
	public long getItemId(int position)
	{
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater) screen.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.list_1l, null);
		}
		
		// The cast requires the root of list_1l to be a TextView. Recycled views come from the
		// same layout.
		TextView tv = (TextView) convertView;
		tv.setText(screen.sessions.get(position).name);
		
		return convertView;
	}
}
