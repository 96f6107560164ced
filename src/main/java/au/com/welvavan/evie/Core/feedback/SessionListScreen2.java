/*
 * Lists open sessions fetched from the openSessions API and reloads them on a Handler timer.
 * loadSessions posts the default JSON through a SessionLoadTask given this screen. parseSessions
 * replaces the sessions list and refreshes the SessionAdapter. A failed request start, or
 * onResume, schedules the next load; onPause cancels it.
 */
package au.com.welvavan.evie.Core.feedback;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.BaseListFragment;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionListScreen2 extends BaseListFragment
{
	/**
	 * This list is replaced as a whole, not edited in place. SessionAdapter reads it on each count
	 * and row.
	 */
	ArrayList<SessionEntry> sessions;

	/**
	 * refreshTask runs loadSessions through this handler. Removing its callbacks before every post
	 * keeps at most one reload pending.
	 */
	private Handler refreshHandler = new Handler();
	private Runnable refreshTask = new Runnable()
	{
		public void run()
		{
			loadSessions();
		}
	};
	
	final void loadSessions()
	{
		ResourceStore.getInstance(getActivity());
		try {
			JSONObject postData = ResourceStore.createDefaultJson(getActivity());
			
			new SessionLoadTask(this, ApiUrls.openSessionsUrl).execute(new JSONObject[] { postData });
		} catch (Exception e) {
			// On failure, hide the spinner and retry in 5 seconds, but only while getActivity() still
			// returns non-null.
			if (getActivity() != null)
			{
				hideLoadingMessage();
				scheduleRefresh();
			}
		}
	}
	
	/**
	 * A JSON error stops parsing but keeps the sessions read so far. The adapter is reached
	 * through the list's HeaderViewListAdapter wrapper before it is notified.
	 */
	final void parseSessions(JSONObject body)
	{
		sessions = new ArrayList<SessionEntry>();
		
		try {
			JSONArray jsonSessions = body.getJSONArray("sessions");
			
			for (int i=0; i<jsonSessions.length(); i++)
			{
				JSONObject session = jsonSessions.getJSONObject(i);
				
				sessions.add(new SessionEntry(session.getString("name"), session.getString("sessionId")));
			}
			
		} catch (JSONException e) {}
		
		((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		showSessionsOrEmpty();
	}
	
	private void showSessionsOrEmpty()
	{
		// An empty result, including one from a parse error on the first entry, shows "No Open
		// Sessions".
		if (sessions.size() == 0)
			showMessage(null, "No Open Sessions", R.drawable.no_data);
		else
			hideMessage();
	}
	
	final void scheduleRefresh()
	{
		if (refreshHandler != null)
		{
			refreshHandler.removeCallbacks(refreshTask);
			// A reload scheduled here runs 5000 ms later.
			refreshHandler.postDelayed(refreshTask, 5000);
		}
	}
	
	@Override
	public void buildContent(RelativeLayout container)
	{
		super.buildContent(container);
		// The empty list exists before the adapter is set, so getCount works before the first
		// load.
		sessions = new ArrayList<SessionEntry>();
		listView.setAdapter(new SessionAdapter(this));
		listView.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset));
		// The inset divider drawable is drawn 4 dp high, converted to pixels for this device.
		listView.setDividerHeight(AppUtils.dpToPx(4, getActivity()));
	
		listView.setOnItemClickListener(new SessionClickListener(this));
		showLoadingMessage(null);
	}
	
	@Override
	public void onResume()
	{
		if (refreshHandler != null)
		{
			refreshHandler.removeCallbacks(refreshTask);
			// The first reload after onResume() comes after 1 second rather than the usual 5.
			refreshHandler.postDelayed(refreshTask, 1000);
		}
		
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		// Cancels any pending reload so no load starts after onPause().
		if (refreshHandler != null)
			refreshHandler.removeCallbacks(refreshTask);

		super.onPause();
	}
}
