/*
 * Static helpers called directly by the rest of the app: blocking JSON GET and POST over OkHttp,
 * copying bundled assets into the cache, typed access to the one "UserPref" preferences file,
 * installing and opening databases, API-level checks and small view animations. The only state is
 * the three public string fields. They name the preferences file, the first-run flag inside it and
 * the map asset. The network methods block the calling thread and turn every failure into a null
 * result, so callers must check for null.
 */
package au.com.welvavan.evie.Models;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;

import au.com.welvavan.gkofy17.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {

	/**
	 * Key of the boolean that ensureMapAssetCopied sets in the preferences file once the map asset
	 * has been copied.
	 */
	public static String initFlagKey = "Init";
	/**
	 * Name of the one preferences file that every preference helper here reads and writes, always
	 * opened in private mode.
	 */
	public static String prefsName = "UserPref";
	public static String mapFileName = "map.html";

	/**
	 * Accepts only lowercase hex in 8-4-4-4-12 groups, so uppercase letters fail the pattern.
	 * Null, or any length other than 36, is rejected before the regex runs.
	 */
	public static boolean isValidUuid(String uuid){
		if(uuid == null)
			return false;

		if(uuid.length() != 36)
			return false;

		if(!uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"))
			return false;

		// A UUID of all zeros matches the pattern, so it is rejected separately here.
		if(uuid.equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
			return false;

		return true;
	}

	/**
	 * Creates the databases folder under the app's files directory first. Then it installs the
	 * main database, the plugin database given the paths for plugin ids 2 and 3, and finally the
	 * local database. mkdirs returns false when the folder already exists, and that result is
	 * ignored.
	 */
	public static void setupDatabases(Context context){
		String dbPath = getDatabasesDirectory(context);
		File dbDir = new File(dbPath);

		dbDir.mkdirs();

		DatabaseSetup.installDatabase(context, DatabaseSetup.getMainDatabasePath(context));

		String extraDbPath = DatabaseSetup.getPluginDatabasePath(context, 3);
		String schedDbPath = DatabaseSetup.getPluginDatabasePath(context, 2);

		DatabaseSetup.installPluginDatabase(context, schedDbPath, extraDbPath);

		DatabaseSetup.installLocalDatabase(context, DatabaseSetup.getLocalDatabasePath(context));
	}

	/**
	 * Returns {width, height} of the default display in pixels. From API 13 it uses
	 * Display.getSize; older devices use the deprecated getWidth and getHeight.
	 */
	@SuppressLint("NewApi")
	public static int[] getScreenSize(Activity activity){
		int[] size;
		Point deviceDimensions = new Point();
		WindowManager windowManager = activity.getWindowManager();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			windowManager.getDefaultDisplay().getSize(deviceDimensions);
			size = new int[] { deviceDimensions.x, deviceDimensions.y };
		} else {
			Display display = windowManager.getDefaultDisplay();
			size = new int[] { display.getWidth(), display.getHeight() };
		}
		return size;
	}

	/**
	 * Returns 0 on tablets, below API 19, or when the platform has no status_bar_height dimension.
	 * Otherwise it returns that dimension in pixels.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		if (!context.getResources().getBoolean(R.bool.is_tablet) && AppUtils.isApi19OrNewer()) {
			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = context.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	/**
	 * Picks 21 when the is_tablet resource is true and 20 otherwise.
	 */
	public static int getOsCode(Context context){
		return context.getResources().getBoolean(R.bool.is_tablet) ? 21 : 20;
	}

	/**
	 * Performs a blocking GET, logs the raw body and parses the whole body as a JSON array. Any
	 * failure, including a parse error, returns null.
	 */
	public static JSONArray fetchJsonArray(String url) {
		JSONArray jobj = null;

		try {
			OkHttpClient client = new OkHttpClient();

			com.squareup.okhttp.Request request = new Request.Builder().url(url).build();
			com.squareup.okhttp.Response response = null;

			// If execute throws, response stays null and the next line throws. The outer catch
			// turns that into a null result.
			try {
				response = client.newCall(request).execute();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String json_response = response.body().string();

			Logger.logMessage(json_response);
			jobj = new JSONArray(json_response);
		} catch (Exception exc) {
		}

		return jobj;
	}

    /**
     * Same flow as fetchJsonArray, but parses a JSON object and does not log the body.
     */
    public static JSONObject fetchJsonObject(String url) {
        JSONObject jobj = null;

        try {
            OkHttpClient client = new OkHttpClient();

            com.squareup.okhttp.Request request = new Request.Builder().url(url).build();
            com.squareup.okhttp.Response response = null;

            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String json_response = response.body().string();
            jobj = new JSONObject(json_response);
        } catch (Exception exc) {
        }

        return jobj;
    }

    /**
     * Content type for postJsonObject bodies: JSON encoded as UTF-8.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Posts the payload serialized as JSON and parses the reply as a JSON object. The raw reply is
     * logged only when ApiUrls.environment equals the development setting. Any failure, including
     * a null payload, yields null.
     */
    public static JSONObject postJsonObject(JSONObject payload, String url) {
        JSONObject jobj = null;

        try {
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(jsonMediaType, payload.toString());


            com.squareup.okhttp.Request request = new Request.Builder()
                    .url(url).post(body).build();
            com.squareup.okhttp.Response response = null;

            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String json_response = response.body().string();
            if (ApiUrls.environment == ApiUrls.devEnvironment) {
                Logger.logInfo(json_response);
            }

            jobj = new JSONObject(json_response);
        } catch (Exception exc) {
        }

        return jobj;
    }

	/**
	 * Returns the file only if it already exists in the app cache directory, else null.
	 * getCachedFile(context, mapFileName) finds the copy made by ensureMapAssetCopied.
	 */
	public static File getCachedFile(Context context, String filename){
		File cacheDir = getCacheDirectory(context);
		File f = new File(cacheDir, filename);

		if(!f.exists()){
			return null;
		}

		return f;
	}

	/**
	 * Copies an asset into the cache under the same name, in 8 KB chunks. On any IOException it
	 * closes whichever streams were opened and returns false; a partly written file may remain.
	 */
	public static boolean copyAssetToCache(Context context, String filename){
		File cacheDir = getCacheDirectory(context);
		InputStream input = null;
		OutputStream out = null;

		try {
			input = context.getAssets().open(filename);
			out = new FileOutputStream(new File(cacheDir, filename));
			byte[] buf = new byte[8192];
			int len;
			while ((len = input.read(buf)) != -1) {
				out.write(buf, 0, len);
			}

			input.close();

			out.flush();
			out.close();

			return true;

		} catch (IOException e1) {
			try {
				if(input != null) input.close();
				if(out != null) out.close();
			} catch (IOException e2) {
			}
			return false;
		}
	}

	/**
	 * The flag is checked first. After one successful copy, later calls return true without
	 * reading the asset or checking that the cached file still exists.
	 */
	public static Boolean ensureMapAssetCopied(Context context){
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Boolean isInit = preferences.getBoolean(initFlagKey, false);

		if(isInit)
			return true;

		File cacheDir = getCacheDirectory(context);

		// Created here if absent so that the FileOutputStream in copyAssetTo can open its target.
		if(!cacheDir.exists()) cacheDir.mkdirs();

		String poiFile = cacheDir + "/" + mapFileName;
		isInit = copyAssetTo(context, mapFileName, poiFile);

		// The flag is set only on success, so a failed copy is tried again on the next call.
		if (isInit) {
			SharedPreferences.Editor editor  = preferences.edit();
			editor.putBoolean(initFlagKey, true);
			editor.commit();
		}

		return isInit;
	}

	/**
	 * Same chunked copy as copyAssetToCache, but to any absolute destination path.
	 */
	public static boolean copyAssetTo(Context context, String source, String dest){
		InputStream input = null;
		OutputStream out = null;

		try {
			input = context.getAssets().open(source);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int len;
			while ((len = input.read(buf)) != -1) {
				out.write(buf, 0, len);
			}

			input.close();

			out.flush();
			out.close();

			return true;
		} catch (IOException e) {
			try {
				if(input != null) input.close();
				if(out != null) out.close();
			} catch (IOException e2) {
			}
			return false;
		}
	}

	/**
	 * Below API 21 this falls back to fadeInView. Otherwise a circle centred at (x, y) in the
	 * view's own coordinates grows from radius 0 to the larger of width and height. The view is
	 * made visible before the animator starts so the reveal is drawn.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void revealViewAt(View view, int x, int y){
		if(!AppUtils.isApi21OrNewer()) {
			AppUtils.fadeInView(view);
		}
		else {
			Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y, 0, Math.max(view.getWidth(), view.getHeight()));
			view.setVisibility(View.VISIBLE);
			anim.start();
		}
	}


	/**
	 * Same reveal as revealViewAt, with the centre derived from the view's position in its parent.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void revealView(View view){
		if(!AppUtils.isApi21OrNewer()) {
			AppUtils.fadeInView(view);
		}
		else {
			// Horizontal centre of the view's bounds: left 100 and right 300 give x = 200.
			int x = (view.getLeft() + view.getRight()) / 2;

			int y = (int)(view.getTop() + view.getBottom() / 1.2f);
			Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y, 0, Math.max(view.getWidth(), view.getHeight()));
			view.setVisibility(View.VISIBLE);
			anim.start();
		}
	}

	/**
	 * Starts the view 30 dp above its layout position and fully transparent, then animates it down
	 * into place while fading to opaque. At density 2 the starting offset is -60 px.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void fadeInView(View v) {
		int offset = dpToPx(-30, v.getContext());
		v.setTranslationY(offset);
		v.setAlpha(0);
		v.setVisibility(View.VISIBLE);
		v.animate().alpha(1).translationY(0).start();
	}

	public static String withHttpScheme(String url){
		if(!url.startsWith("http")){
			return String.format(Locale.ENGLISH, "http://%s", url);
		}
		return url;
	}

	/**
	 * Rounds to the nearest pixel, and negative values keep their sign: 14 dp at density 1.5 gives
	 * 21 px, and -30 dp at density 2 gives -60 px.
	 */
	public static int dpToPx(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * The package counts as installed whenever PackageManager can return its info. Only
	 * NameNotFoundException maps to false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isApi14OrNewer(){
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isApi16OrNewer(){
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isApi19OrNewer(){
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
	}

	public static boolean isApi21OrNewer(){
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * True only for ConnectionResult.SUCCESS. Any other status, such as an update being required,
	 * counts as unavailable.
	 */
	public static boolean isPlayServicesAvailable(Context context){
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	public static File getCacheDirectory(Context context){
		return context.getCacheDir();
	}

	/**
	 * A network that is still connecting counts as available. No active network gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Returns the project id stored under KEY_PROJECT_ID, or "" when none is set.
	 */
	public static String getProjectId(Context context){
		return AppUtils.getStringPreference(context, "KEY_PROJECT_ID");
	}

	/**
	 * Behaves exactly like getStringPreference: a missing key yields "".
	 */
	public static String getPreferenceString(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	/**
	 * commit writes synchronously before returning, so a read straight after sees the new value.
	 */
	public static void putBooleanPreference(Context context, String key, boolean value){
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getBooleanPreference(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}

	public static void putStringPreference(Context context, String key, String value){
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Stores the array as its JSON text. Reading it back means calling getStringPreference and
	 * parsing the result into a JSONArray.
	 */
	public static void putJsonArrayPreference(Context context, String key, JSONArray value){
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = preferences.edit();
		editor.putString(key, value.toString());
		editor.commit();
	}


	public static void putIntPreference(Context context, String key, int value){
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor  = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static String getStringPreference(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	public static String getStringPreferenceOrDefault(Context context, String key, String defaultValue){
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * A missing key reads as 0, just as a missing boolean in getBooleanPreference reads as false.
	 */
	public static int getIntPreference(Context context, String key){
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return preferences.getInt(key, 0);
	}

	/**
	 * The path ends with a slash so that file names can be appended directly.
	 */
	public static String getDatabasesDirectory(Context context){
		return context.getFilesDir().getAbsolutePath() + "/databases/";
	}

	public static SQLiteDatabase getDatabase(Context context){
		return openDatabase(DatabaseSetup.getMainDatabasePath(context));
	}

	/**
	 * Opens the file read-write with no cursor factory. Returns null when it cannot be opened, so
	 * callers must check for null.
	 */
	public static SQLiteDatabase openDatabase(String path){
		SQLiteDatabase db = null;

		try {
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception exc) {

		}

		return db;
	}

	/**
	 * Weights the red, green and blue channels, each scaled to 0..1, into a luminance, and calls
	 * the colour dark below 0.5. Pure green gives 0.715 and counts as light; pure red gives 0.213
	 * and pure blue 0.072, both dark. Alpha is ignored.
	 */
	public static boolean isDarkColor(int color) {
		return Color.green(color) / 255.0f * 0.7152f
				+ Color.red(color) / 255.0f * 0.2126f
				+ 0.0722f * (Color.blue(color) / 255.0f) < 0.5f;
	}

	/**
	 * Any stored value of exactly 36 characters is reused without checking its format. A missing
	 * key reads as "", so a new random UUID is created and stored.
	 */
	public static String getOrCreateDeviceId(Context context){
		String deviceId = getStringPreference(context, "AN_DEVICE_ID");

		if(deviceId.length() != 36){
			UUID uuid = UUID.randomUUID();
			deviceId = uuid.toString();
			putStringPreference(context, "AN_DEVICE_ID", deviceId);
		}

		return deviceId;
	}

	/**
	 * Values below 1 return an error message in place of a suffix. 11, 12 and 13, and any number
	 * whose last two digits are 11 to 13 (such as 112), get "th".
	 */
	public static String ordinalSuffix(int i) {
		String suffix;

		if (i < 1){
			suffix = "Must be a positive value and not 0";
		}else if (i >= 11 && i <= 13 || i%100 >= 11 && i%100 <= 13){
			suffix = "th";
		}else {

			// round i - 10 up to a whole multiple of 10
			int x = i - 10;

			// For 22, x starts at 12 and rises to 20, so i - x is 2 and the suffix is "nd". For 5,
			// x rises from -5 to 0, so i - x is 5 and the suffix is "th".
			while ((x%10) != 0){
				x++;
			}

			// i - x equals the last digit, except that a last digit of 0 gives 10, which falls to
			// "th".
			switch(i - x){
				case 1: suffix = "st";
					break;
				case 2: suffix = "nd";
					break;
				case 3: suffix = "rd";
					break;
				default: suffix = "th";
			}
		}

		return  suffix;
	}
}
