/*
 * Runs the start-up sequence for a selected project and reports each stage through the
 * LoaderCallbacks view. checkBuildAndStart reads the stored build type and project id, then either
 * sends the user to the project flow, asks the server for access, or goes straight to
 * updateContent. The server steps continue in ServerErrorHandler, which calls loadEvents on
 * success, and loadEvents leads to checkAssets. retryCount is shared with ServerErrorHandler,
 * which raises it before each restart so checkBuildAndStart can stop repeated failures. The
 * preferences KEY_BUILD_TYPE and KEY_PROJECT_ID hold this state between runs.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectLoader
{
	Context context;
	LoaderCallbacks view;
	/**
	 * Raised by ServerErrorHandler before each restart; once it is above 5, checkBuildAndStart
	 * shows a fatal message instead of continuing.
	 */
	int retryCount = 0;

	public ProjectLoader(
	    LoaderCallbacks view,
	    Context context)
	{
		this.view = view;
		this.context = context;
	}

	public static void resetProject(
	    Context c)
	{
		// Build type 0 and an empty id make the next checkBuildAndStart send the user to the
		// project flow.
		String projectId = AppUtils.getStringPreference(c, "KEY_PROJECT_ID");
		UserProfile.clearProfileData(c, projectId);
		AppUtils.putIntPreference(c, "KEY_BUILD_TYPE", 0);
		AppUtils.putStringPreference(c, "KEY_PROJECT_ID", "");
	}

	/**
	 * SET PROFILE BEFORE ASSET CHECK
	 * ================================================================================
	 */
	void applyProjectJson(
	    JSONObject jsonObject)
	    throws JSONException
	{
		// projectId and apiAddress are required: getString throws JSONException to the caller if
		// either is missing, and a missing apiAddress is only found after the id and build type
		// have been stored.
		AppUtils.putStringPreference(context, "KEY_PROJECT_ID", jsonObject.getString("projectId"));
		AppUtils.putIntPreference(context, "KEY_BUILD_TYPE", 2);
		AppUtils.setupDatabases(context);

		UserProfile userProfile = new UserProfile();
		userProfile.load(context, jsonObject.getString("projectId"));
		// These defaults hold unless the JSON has the optional keys; icon keeps its loaded value
		// when absent.
		userProfile.appName = "Untitled Event";
		userProfile.appDescription = "";

		if (jsonObject.has("appName"))
		{
			userProfile.appName = jsonObject.getString("appName");
		}
		if (jsonObject.has("appDescription"))
		{
			userProfile.appDescription = jsonObject.getString("appDescription");
		}
		if (jsonObject.has("icon"))
		{
			userProfile.icon = jsonObject.getString("icon");
		}

		userProfile.apiAddress = jsonObject.getString("apiAddress");
		userProfile.save(context);
		RecentAppsStore.save(context, jsonObject.getString("projectId"), userProfile.appName, userProfile.icon);

		if (jsonObject.has("languages"))
		{
			JSONArray languagesArray = jsonObject.getJSONArray("languages");
			// A non-empty language list hands control to the view's language picker and no content
			// update starts here; an empty or absent list goes straight to updateContent.
			if (languagesArray != null && languagesArray.length() > 0)
			{
				view.showLanguageSelect(languagesArray);
			}
			else
			{
				updateContent();
			}
		}
		else
		{
			updateContent();
		}
	}

	/**
	 * UPDATE CONTENT
	 * ================================================================================
	 */
	private void updateContent()
	{
		view.showLoading("Updating content...");
		new ServerErrorHandler(this, context).execute();
		ResourceStore.reset();
	}

	/**
	 * EVENT LOADER
	 * ================================================================================
	 */
	final void loadEvents(
	    HashMap<String, String> formParams)
	{
		ArrayList<MenuItem> menuItems = EventStore.getChildren(context, 190, 1, 191);

		// With stored child items the events load first and the callback carries formParams
		// onward; with none, the asset check runs at once with the same params.
		if (menuItems != null && menuItems.size() != 0)
		{
			new EventLoadTask(context, new EventLoadCallback(this, formParams), menuItems, 4).execute(formParams);
		}
		else
		{
			checkAssets(formParams);
		}
	}

	/**
	 * CONFIG FETCH
	 * ================================================================================
	 */
	final void fetchConfig()
	{
		new ConfigTask(this, ApiUrls.configUrl).execute();
	}

	/**
	 * SERVER ACCESS
	 * ================================================================================
	 */
	public void checkBuildAndStart()
	{
		// MAX RETRY COUNT
		if (retryCount > 5)
		{
			// Reached after six restarts, since retryCount starts at 0 and each restart adds one;
			// the method then returns without any further step.
			view.showLargeMessage("Error", "Unable to load the selected event", R.drawable.loader_icon_fatal, false);
			return;
		}

		ResourceStore.reset();
		switch (AppUtils.getIntPreference(context, "KEY_BUILD_TYPE"))
		{
			// Build type 1 goes ahead without checking the id; type 2, which applyProjectJson
			// writes, needs a valid UUID as project id; 0 or any other value starts the project
			// flow.
			case 1:
				break;
			case 2:
				if (!AppUtils.isValidUuid(AppUtils.getStringPreference(context, "KEY_PROJECT_ID")))
				{
					view.startProjectFlow();
					return;
				}
				break;
			case 0: // NO BUILD ON THIS DEVICE
			default:
				view.startProjectFlow();
				return;
		}

		UserProfile userProfile = new UserProfile();
		userProfile.load(context, AppUtils.getStringPreference(context, "KEY_PROJECT_ID"));

		// Without a stored API address the server is contacted for this project id; with one,
		// content updates directly.
		if (TextUtils.isEmpty(userProfile.apiAddress))
		{
			contactServer(AppUtils.getStringPreference(context, "KEY_PROJECT_ID"), 1);
		}
		else
		{
			updateContent();
		}
	}

	public void contactServer(
	    String projectId,
	    int accessCode)
	{
		view.showLoading("Contacting server...");
		JSONObject formParams = new JSONObject();

		String brand = "";
		String model = "";
		int resX = 0;
		int resY = 0;
		String osVersion = "";
		// Device details default to empty text and 0; a failure while reading them leaves those
		// defaults and the request is still sent.
		int codeVersion = context.getResources().getInteger(R.integer.sourceVersion);

		try
		{
			brand = Build.MANUFACTURER;
			model = Build.MODEL;

			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			resX = metrics.widthPixels;
			resY = metrics.heightPixels;
			osVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
		}
		catch (Exception e)
		{
		}

		try
		{
			formParams.put("deviceId", AppUtils.getOrCreateDeviceId(context));
			// The project id is sent under the key "accessCode".
			formParams.put("accessCode", projectId);
			formParams.put("buildId", context.getResources().getString(R.string.buildId));
			formParams.put("os", AppUtils.getOsCode(context));
			formParams.put("osVersion", osVersion);
			formParams.put("resX", resX);
			formParams.put("resY", resY);
			formParams.put("brand", brand);
			formParams.put("model", model);
			formParams.put("codeVersion", codeVersion);
		}
		catch (JSONException e)
		{
			// A failed put is printed and the request still goes out with the fields added before
			// it.
			e.printStackTrace();
		}

		Logger.logInfo(formParams.toString());

		// The form is posted to the access URL, and the response is handled by ResponseCallback.
		new ResponseCallback(this, ApiUrls.accessUrl).execute(formParams);
	}

	/**
	 * ASSET CHECK
	 * ================================================================================
	 */
	public void checkAssets(
	    HashMap<String, String> formParams)
	{
		view.showLoading("Checking assets...");
		// Progress is shown first; the task then checks the assets with formParams and reports
		// through an AssetCallback bound to this loader.
		new AssetCheckTask(this, context, new AssetCallback(this), 3).execute(formParams);
	}
}
