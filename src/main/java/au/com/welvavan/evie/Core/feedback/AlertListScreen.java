/*
 * Shows a list of alerts in the content area, with a loading message while an AlertLoadTask
 * fetches them. The task is given this screen, and displayAlerts turns a JSON array into rows: a
 * failure message for null, an empty message for no items, otherwise headline, time and body per
 * alert.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.gkofy17.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertListScreen extends BaseFragment2
{
	/**
	 * A null array is treated as a failed load and an empty one as no alerts. If the loop stops
	 * early, the rows built so far are still rendered, because render runs after the try block.
	 */
	void displayAlerts(JSONArray alerts)
	{
		int i;
		JSONObject alert;
		LinearListBuilder builder = new LinearListBuilder(getActivity(), contentLayout);
		builder.init();
		
		if (alerts == null)
			showMessage(null, "Unable to load Alerts", R.drawable.no_data);
		else if (alerts.length() == 0)
			showMessage(null, "No Alerts", R.drawable.no_data);
		else
		{
			try {
				for (i = 0; i < alerts.length(); i++)
				{
					// Dividers go before every alert except the first, so n alerts get n - 1
					// dividers.
					if (i > 0)
						builder.addDivider();
					
					alert = alerts.getJSONObject(i);
					builder.addBodyText(alert.getString("headline"), false, true);
					builder.addSubheading(alert.getString("time"), true);
					builder.addText(alert.getString("body"));
				}
				
			} catch (JSONException je) {}
			
			builder.render();
			
			// The table layout animation plays only on the first render. Later calls leave the
			// flag false.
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
		showLoadingMessage(null);
		// The loading message stays up until the task's result replaces the content.
		new AlertLoadTask(this, getActivity()).execute(new Void[] {});
	}
}
