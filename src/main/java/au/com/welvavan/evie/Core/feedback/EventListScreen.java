/*
 * Loads events from a URL taken from the page's resources and lists them as name, date line and a
 * "More Information" button. buildContent shows a loading message and starts an EventLoadTask with
 * this screen. displayEvents draws the result. onClick opens the URL that a button carries in its
 * tag.
 */
package au.com.welvavan.evie.Core.feedback;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.UrlOpener;
import au.com.welvavan.gkofy17.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListScreen extends BaseFragment2 implements View.OnClickListener
{
	@SuppressLint("SimpleDateFormat")
	void displayEvents(JSONArray events)
	{
		int i;
		JSONObject event;
		
		// Nothing is drawn once getActivity() returns null.
		if (getActivity() == null) return;
		if (events == null)
			showMessage(null, "Unable to load What's On", R.drawable.no_data);
		else if (events.length() == 0)
			showMessage(null, "No Data", R.drawable.no_data);
		else
		{
			// The builder is created only once there are events to draw.
			LinearListBuilder builder = new LinearListBuilder(getActivity(), contentLayout);
			builder.init();
			
			LayoutInflater inflater = getActivity().getLayoutInflater();
			
			try {
				// Incoming dates must be in yyyy-MM-dd form. They are shown as weekday, month, day
				// and year in English, whatever the device locale.
				SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
				SimpleDateFormat sdfOut = new SimpleDateFormat("EEE MMM d, yyyy", Locale.ENGLISH);
				
				for (i = 0; i < events.length(); i++)
				{
					if (i > 0)
						builder.addDivider();
					
					event = events.getJSONObject(i);
					builder.addBoldableText(event.getString("EventName"), false, true);
					
					Date startDate = sdfIn.parse(event.getString("StartDate"));
					Date endDate = sdfIn.parse(event.getString("EndDate"));
					
					// Events that start and end on the same day show one date. All other events
					// show "start - end".
					if (startDate.equals(endDate))
						builder.addSubheading(sdfOut.format(startDate), true);
					else
						builder.addSubheading(sdfOut.format(startDate) + " - " + sdfOut.format(endDate), true);
					
					// This screen is the button's click listener, and onClick expects the view's
					// tag to be the URL string.
					builder.addGenericButton(inflater, "More Information", event.getString("WebLink"), "bi_5.png", this);
				}				
			} catch (JSONException | ParseException e) {
				// A bad field or date stops the loop. Rows added so far are kept, and an error
				// line is added after them before render.
				builder.addBodyText("Error displaying Events", false, true);
			}
			
			builder.render();
			
			if (animateLayout)
			{
				contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
				animateLayout = false;
			}
		}
	}
	
	@Override
	public void buildContent(RelativeLayout container)
	{
		super.buildContent(container);
		
		// The feed URL is field 2 of this page's template and module strings.
		String urlString = ResourceStore.getInstance(getActivity()).getString(getTemplateId(), getModuleId(), 2);
		showLoadingMessage(null);
		new EventLoadTask(this, urlString, true).execute(new Void[] {});
	}
	
	@Override
	public void onClick(View v)
	{
		// A tag that is not a String, or a failed open, ends in the same short error toast.
		try {
			String url = (String) v.getTag();
			UrlOpener.open(getActivity(), url);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Error loading website", Toast.LENGTH_SHORT).show();
		}
	}
}
