/*
 * Process-wide singleton that loads the app's resource tables from SQLite into in-memory maps
 * keyed by template, module and item id. getInstance builds it once: project id, database maps and
 * colours, the stored profile, redirects, the asset list, the online flag and feature flags, in
 * that order. Lookup methods such as getString, getImage, getLink, getColor and getRedirect then
 * read those maps without touching the database again. Static helpers build request parameters,
 * JSON bodies and query strings from the same instance, and reset drops it so the next getInstance
 * rebuilds everything.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import au.com.welvavan.evie.Models.data.ReferenceListener;
import au.com.welvavan.evie.Models.storage.ProfileStorage;
import au.com.welvavan.gkofy17.R;

import com.d.a.a.ae;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ResourceStore {

    public String loggedInProfileId;
    public Boolean loggedIn = false;

    /**
     * Holds the parsed colour for each id in colorIds; it is filled by loadColors, which runs at
     * the end of loadDatabase.
     */
    private SparseIntArray colors;
    /**
     * Keys follow "templateMmoduleIimageId", for example "3M1I4", and map to image names.
     */
    private HashMap<String, String> images;
    /**
     * Keys follow "templateMmoduleLlinkId" and map to the integer stored for that link.
     */
    private HashMap<String, Integer> links;

    private int profilePoints;

    /**
     * Keys follow "templateMmoduleSstringId", for example template 3, module 1, string 5 gives
     * "3M1S5". Rows from res_string_translation overwrite rows from res_string that have the same
     * key.
     */
    private HashMap<String, String> strings;
    /**
     * Keys follow "templateMmodule" and map to the {template, module} pair to use instead.
     */
    private HashMap<String, Integer[]> redirects;

    /**
     * String ids under template 3, module 1 that hold colour text. loadColors parses each one into
     * colors under the same id.
     */
    private static int[] colorIds = new int[] {
            1,2,3,4,5,6,7,8,9,10,11,13,14,17,15,16,20,23,26,25,22,21,29,30
    };

    public String buildId = "";
    public String projectId = "";
    public String profileId = "";

    public int revision = 0;

    private List<String> assetFiles;
    private JSONObject projectData;
    /**
     * Counts getInstance calls so that the network check runs again every 31st call.
     */
    private int reloadCount = 0;
    /**
     * Static so it can be refreshed without an instance. It is shared by every caller and only
     * updated by refreshOnline and getInstance.
     */
    public static boolean isOnline = false;

    /**
     * Bit mask read from the "KEY_PROJECT_ELEMENTS_" preference for this project and tested by
     * hasFlag.
     */
    private int featureFlags;

    private static ResourceStore instance;

    /**
     * Reads one string straight from res_string on a connection it opens and closes itself,
     * bypassing the cached map. It returns null when no row matches or when the query throws.
     */
    public static String loadString(Context context, int templateId, int moduleId, int stringId){
        String text = null;
        String sql = String.format(Locale.ENGLISH, "SELECT string_value FROM res_string " +
                "WHERE module_template_id = " + "%d AND module_id = " + "%d AND string_id = " + "%d", templateId, moduleId, stringId
        );
        SQLiteDatabase db = null;
        try{
            db = AppUtils.getDatabase(context);
            Cursor cursor = db.rawQuery(sql, null);
            if(cursor.moveToFirst())
                text = cursor.getString(0);
            cursor.close();
        } catch(Exception e) {
            Log.i("LOAD", "LoadMultilinksByParent: " + e.getMessage());
        } finally {
            if(db != null)
                db.close();
        }

        return text;
    }

    /**
     * Only "{d}" is replaced, by the device id. Text without any '{' comes back unchanged without
     * fetching the id.
     */
    public static String expandTemplate(Context context, String input) {
        if (input.contains("{"))
            return input.replace("{d}", AppUtils.getOrCreateDeviceId(context));

        return input;
    }

    /**
     * Groups child module ids by parent module id for links from the given template to template 5.
     * For rows (7,2),(7,3),(8,2) the result is {7:[2,3], 8:[2]}. An empty result gives an empty
     * map; any exception gives null.
     */
    public static HashMap<Integer, ArrayList<Integer>> loadMultilinks(Context context, int templateFrom){
        String sql = String.format(Locale.ENGLISH, "SELECT parent_module_id, child_module_id FROM res_multilink " +
                        "WHERE parent_template_id = %d AND " + "child_template_id = 5", templateFrom
        );

        HashMap<Integer, ArrayList<Integer>> links = new HashMap<>();

        SQLiteDatabase db = null;
        try{
            db = AppUtils.getDatabase(context);
            Cursor cursor = db.rawQuery(sql, null);
            if(cursor.moveToFirst())
            do{
                // The first row for a parent creates its list; later rows with the same parent
                // append to it, so duplicate child ids are kept.
                if(links.containsKey(cursor.getInt(0))){
                    links.get(cursor.getInt(0)).add(cursor.getInt(1));
                } else{
                    ArrayList<Integer> next = new ArrayList<>();
                    next.add(cursor.getInt(1));
                    links.put(cursor.getInt(0), next);
                }
            } while(cursor.moveToNext());
            cursor.close();
        } catch (Exception e){
            return null;
        } finally {
            if(db != null)
                db.close();
        }

        return links;
    }

    public static void refreshOnline(Context context){
        isOnline = AppUtils.isNetworkAvailable(context);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances. Setup runs only
     * while instance is null.
     */
    public static synchronized ResourceStore getInstance(Context context) {

        if(instance == null){
            Log.i("EVENTAPP", "NEW INSTANCE");
            instance = new ResourceStore();
            instance.projectId = AppUtils.getProjectId(context);
            // loadDatabase has to run before loadRedirects, because the redirect text is read from
            // the strings map that loadDatabase fills.
            instance.loadDatabase(context);

            UserProfile profile = new UserProfile();
            profile.load(context, instance.projectId);

            if(AppUtils.isValidUuid(profile.profileId)){
                // projectData and loggedInProfileId are set only when the profile holds a valid UUID;
                // otherwise projectData stays null and getJsonText gives "{}".
                instance.loadProjectJson(context, profile.profileId);
                instance.loggedInProfileId = profile.profileId;
                instance.loggedIn = true;
            }

            // Unlike loggedInProfileId, profileId is copied whatever the stored value is, valid
            // UUID or not.
            instance.profileId = profile.profileId;

            instance.buildId = context.getString(R.string.buildId);
            instance.loadAssetList(context);
            instance.loadRedirects();

            isOnline = AppUtils.isNetworkAvailable(context);
            instance.featureFlags = AppUtils.getIntPreference(context, "KEY_PROJECT_ELEMENTS_" + instance.projectId);
        }

        // The count starts at 1 on the first call, so the check below fires on call 31, resets to
        // 0 and fires again 31 calls later.
        instance.reloadCount++;
        if(instance.reloadCount > 30) {
            try {
                isOnline = AppUtils.isNetworkAvailable(context);
                instance.reloadCount = 0;
            } catch (Exception e){}
        }

        return instance;
    }

    /**
     * Four fields go on every request; requestVersion is added only when it is above 1, so version
     * 1 (createDefaultParams) leaves it out.
     */
    public static ae createRequestParams(Context context, int requestVersion){
        ResourceStore resources = ResourceStore.getInstance(context);
        ae params = new ae();
        params.a("projectId", resources.projectId);
        params.a("buildId", resources.buildId);
        params.a("deviceId", AppUtils.getOrCreateDeviceId(context));
        params.a("profileId", UserProfile.getProfileId(context, resources.projectId));
        if (requestVersion > 1) params.a("requestVersion", requestVersion);
        return params;
    }

    public static void reset() {
        instance = null;
    }

    private void loadProjectJson(Context context, String uuid){
        projectData = ProfileStorage.load(context, uuid);
    }

    /**
     * Same four values as createRequestParams, inserted as they are. Any exception, including from
     * getInstance, yields "".
     */
    public static String buildQueryString(Context context){
        String query = "";
        try{
            ResourceStore resources = ResourceStore.getInstance(context);
            query = String.format("projectId=%s&buildId=%s&deviceId=%s&profileId=%s",
                    resources.projectId,
                    resources.buildId,
                    AppUtils.getOrCreateDeviceId(context),
                    UserProfile.getProfileId(context, resources.projectId));
        } catch (Exception e){
            query = "";
        }

        return query;
    }

    /**
     * Mirrors createRequestParams in a JSONObject. The whole result is null if any put or lookup
     * throws.
     */
    public static JSONObject createRequestJson(Context context, int requestVersion){
        JSONObject object = new JSONObject();
        ResourceStore resources = ResourceStore.getInstance(context);
        try {
            object.put("projectId", resources.projectId);
            object.put("buildId", resources.buildId);
            object.put("deviceId", AppUtils.getOrCreateDeviceId(context));
            object.put("profileId", UserProfile.getProfileId(context, resources.projectId));
            if (requestVersion > 1) object.put("requestVersion", requestVersion);
        } catch (Exception e) {
            object = null;
        }

        return object;
    }

    public static ae createDefaultParams(Context context){
        return createRequestParams(context, 1);
    }

    public static JSONObject createDefaultJson(Context context) {
        return createRequestJson(context, 1);
    }

    /**
     * String 11 of template 1, module 1 holds one redirect per line as
     * "fromTemplate,fromModule,toTemplate,toModule". The line "5,3,7,2" stores key "5M3" with
     * value {7,2}.
     */
    private void loadRedirects(){
        redirects = new HashMap<>();
        try {
            String redirectData = getString(1, 1, 11);
            if (!TextUtils.isEmpty(redirectData)) {
                String[] lines = redirectData.split("\\r?\\n");

                for (String line : lines) {
                    String[] parts = line.split(",");
                    // Lines without exactly four comma-separated parts are skipped, as are lines
                    // whose target parts are not integers. A later line with the same source key
                    // replaces an earlier one.
                    if (parts.length == 4) {
                        try {
                            redirects.put(String.format(Locale.ENGLISH, "%sM%s", parts[0], parts[1]), new Integer[]{
                                    Integer.parseInt(parts[2]),
                                    Integer.parseInt(parts[3])
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logInfo("Error building Redirects");
        }
    }

    private void loadAssetList(Context context){
        AssetManager am = context.getAssets();
        try {
            // list("") returns only the names at the root of the assets folder, so isAsset matches
            // names there and not paths into subfolders.
            assetFiles = Arrays.asList(am.list(""));
        } catch(IOException ioe){
            assetFiles = new ArrayList<>();
        }
    }

    private ResourceStore(){
    }

    /**
     * projectData is set by loadProjectJson or setJson; with neither, the result is the text "{}".
     */
    public String getJsonText(){
        return projectData == null ? "{}" : projectData.toString();
    }

    /**
     * A missing key gives "", never null, so callers can call methods on the result without a null
     * check.
     */
    public String getString(int templateId, int moduleId, int stringId){
        String key = String.format(Locale.ENGLISH, "%dM%dS%d", templateId, moduleId, stringId);
        if (strings.containsKey(key))
            return strings.get(key);

        return "";
    }

    public String getStringForItem(ReferenceListener item, int stringId){
        if (item == null) return "";

        return getString(item.getTemplateId(), item.getModuleId(), stringId);
    }

    public String getStringByKey(String key){
        return getStringOrDefault(key, null);
    }

    /**
     * Looks the key up in projectData, not in the strings map. It falls back to def, or "" when
     * def is null, whenever the key is absent or its value cannot be read as a string.
     */
    public String getStringOrDefault(String key, String def){
        String label = def == null ? "" : def;
        if (projectData != null && projectData.has(key)){
            try {
                label = projectData.getString(key);
                Log.i("EVENTAPP", label);
            } catch (Exception e){}
        }

        return label;
    }

    public String getBaseUrl(boolean isVideo){
        return isVideo ? ApiUrls.defaultBaseUrl : String.format(Locale.ENGLISH, ApiUrls.baseUrlFormat, projectId);
    }

    public void setJson(JSONObject json){
        this.projectData = json;
    }

    /**
     * True only when every bit of flag is set: with featureFlags 6 (binary 110), hasFlag(2) is
     * true and hasFlag(3) is false.
     */
    public boolean hasFlag(int flag){
        return (featureFlags & flag) == flag;
    }

    public Integer[] getRedirect(int templateId, int moduleId){
        String key = String.format(Locale.ENGLISH, "%dM%d", templateId, moduleId);
        // With no redirect stored, the same template and module are returned, so callers can
        // always use the result.
        return redirects.containsKey(key) ? redirects.get(key) : new Integer[] { templateId, moduleId };
    }

    /**
     * A missing key makes parseInt receive null and throw; the catch logs it and the method
     * returns 0. Non-numeric text also gives 0.
     */
    public int getInt(int templateId, int moduleId, int stringId){
        int rtn = 0;
        try{
            rtn = Integer.parseInt(strings.get(templateId + "M" + moduleId + "S" + stringId));
        }
        catch(Exception e){
            Log.i("getString Error:", e.getMessage());
        }
        return rtn;
    }

    /**
     * A null item also ends in the catch and returns 0.
     */
    public int getIntForItem(ReferenceListener item, int stringId){
        int rtn = 0;
        try{
            rtn = Integer.parseInt(strings.get(item.getTemplateId() + "M" + item.getModuleId() + "S" + stringId));
        }
        catch(Exception e){
            Log.i("getString Error:", e.getMessage());
        }
        return rtn;
    }

    public void setProfilePoints(int points){
        this.profilePoints = points;
    }

    /**
     * Non-numeric text leaves the current points unchanged.
     */
    public void setProfilePointsText(String points){
        try {
            setProfilePoints( Integer.parseInt(points) );
        } catch (NumberFormatException nfe){
            Logger.logMessage(nfe.getMessage());
        }
    }

    /**
     * Labels live under template 7, module 1.
     */
    public String getLabel(int stringId){
        return getString(7, 1, stringId);
    }

    /**
     * The text on at most maxLines lines: the line breaks past them become spaces. Null gives "".
     */
    public String justify(String text, int maxLines){
        if (text == null)
            return "";
        // The split limit keeps at most maxLines pieces, and the last piece holds all remaining
        // text. "a\nb\nc" with maxLines 2 gives ["a","b\nc"], and the next line turns that into
        // "a\nb c". A limit of zero or less splits without merging.
        String[] lines = text.split("\n", maxLines);
        lines[lines.length - 1] = lines[lines.length - 1].replace('\n', ' ');
        return TextUtils.join("\n", lines);
    }

    public boolean hasLoggedInProfile(){
        return AppUtils.isValidUuid(loggedInProfileId);
    }

    public boolean isAsset(String fileName){
        if (assetFiles != null)
            return assetFiles.contains(fileName);
        else
            return false;
    }

    /**
     * Setting 15 of template 1, module 1 selects 5:12 (0.4167); otherwise the ratio is 9:16
     * (0.5625).
     */
    public float getAspectRatio(){
        if(isSetting1(15))
            return 0.41666666666666f;
        else
            return 0.5625f;
    }

    /**
     * A missing key gives null, unlike getString, which gives "".
     */
    public String getImage(int templateId, int moduleId, int imageId){
        String key = String.format(Locale.ENGLISH, "%dM%dI%d", templateId, moduleId, imageId);
        if (images.containsKey(key))
            return images.get(key);

        return null;
    }

    public String getImageForItem(ReferenceListener item, int imageId){
        return getImage(item.getTemplateId(), item.getModuleId(), imageId);
    }

    /**
     * Shorthand for a "1"/not-"1" flag under template 1, module 1; isSetting2 does the same for
     * template 2.
     */
    public boolean isSetting1(int stringId){
        return isEnabled(1, 1, stringId);
    }

    public int getLink(int templateId, int moduleId, int linkId){
        String key = String.format(Locale.ENGLISH, "%dM%dL%d", templateId, moduleId, linkId);
        if (links.containsKey(key))
            return links.get(key);

        // 0 stands for no link stored for that key.
        return 0;
    }

    public int getLinkForItem(ReferenceListener item, int linkId){
        return getLink(item.getTemplateId(), item.getModuleId(), linkId);
    }

    public String getProjectUrl(){
        return String.format(Locale.ENGLISH, ApiUrls.projectUrlFormat, projectId);
    }

    public boolean isSetting2(int stringId){
        return isEnabled(2, 1, stringId);
    }

    public int getColor(int id) {
        try{
            // SparseIntArray.get returns 0 for an id that was never stored, so only ids in
            // colorIds get a real colour. Other ids give 0, which is fully transparent black.
            return colors.get(id);
        } catch (Exception e){
            return 0xff2d2d2d;
        }
    }

    public String getNetworkLabel(Context context){
        // String 210 of template 210, module 1 is compared with the current Wi-Fi SSID. A match
        // picks string 211 and anything else, including no Wi-Fi (null), picks string 212.
        return getString(210, 1, 210).equals(getWifiSsid(context)) ? getString(210, 1, 211) : getString(210, 1, 212);
    }

    public String getWifiSsid(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // The network info is taken for the Wi-Fi type only. Null is returned when Wi-Fi is not
        // connected or the connection info is missing.
        if (wifi.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                // strip the surrounding quotes
                if (ssid.length() > 2) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                return ssid;
            }
        }

        return null;
    }

    public boolean isEnabled(int templateId, int moduleId, int stringId) {
        String value = getString(templateId, moduleId, stringId);
        // Only the exact text "1" enables a setting; "", "true" and "01" do not.
        return value != null && value.equals("1");
    }

    public boolean isEnabledForItem(ReferenceListener item, int stringId) {
        return isEnabled(item.getTemplateId(), item.getModuleId(), stringId);
    }

    /**
     * Relies on strings already being loaded, since each colour is read through getString. A value
     * that ends in the catch, such as an empty string (charAt(0) throws) or text Color.parseColor
     * rejects, is stored as 0xff2d2d2d.
     */
    public void loadColors(Context context){
        for (int i = 0; i < colorIds.length; i++){
            try {
                String colorString = getString(3, 1, colorIds[i]);
                // Six or eight characters are taken as hex without '#', for example "ff0000"
                // becomes "#ff0000". Any other length that lacks a leading '#' is cut to its first
                // five characters after a '#'. Values that already start with '#' are parsed as
                // they are.
                if (colorString.length() != 6 && colorString.length() != 8) {
                    if (colorString.charAt(0) != '#') {
                        colorString = "#" + colorString.substring(0, 5);
                    }
                } else {
                    colorString = '#' + colorString;
                }

                colors.put(colorIds[i], Color.parseColor(colorString));
            } catch (Exception e) {
                colors.put(colorIds[i], 0xff2d2d2d);
            }
        }
    }

    /**
     * Installs the database file at its path, then replaces all three maps and the colour array,
     * so a later call discards earlier lookups. The connection is closed in finally even when a
     * query fails, and the maps keep whatever rows were read before the failure.
     */
    public void loadDatabase(Context context) {

        final String databasePath = DatabaseSetup.getMainDatabasePath(context);

        DatabaseSetup.installDatabase(context, databasePath);
        SQLiteDatabase db = AppUtils.openDatabase(databasePath);
        strings = new HashMap<String, String>();
        images = new HashMap<String, String>();
        links = new HashMap<String, Integer>();

        colors = new SparseIntArray(colorIds.length);

        try {
            Cursor cursor = db.rawQuery("SELECT * FROM res_string", null);
            if(cursor.moveToFirst())
                do{
                    // SELECT * is read by position: the first three columns form the key and the
                    // fourth is the value, so the table's column order must be template, module,
                    // id, value.
                    strings.put(cursor.getString(0) + "M" + cursor.getString(1) + "S" + cursor.getString(2), cursor.getString(3));
                }while(cursor.moveToNext());
            Log.i("EVENTAPP", "String Count: " + strings.size());
            cursor.close();

            // Loaded after res_string so that translated text wins for any key present in both
            // tables.
            cursor = db.rawQuery("SELECT * FROM res_string_translation", null);
            if(cursor.moveToFirst())
                do{
                    strings.put(cursor.getString(0) + "M" + cursor.getString(1) + "S" + cursor.getString(2), cursor.getString(3));
                }while(cursor.moveToNext());
            cursor.close();

            cursor = db.rawQuery("SELECT * FROM res_image", null);
            if(cursor.moveToFirst())
                do{
                    images.put(cursor.getString(0) + "M" + cursor.getString(1) + "I" + cursor.getString(2), cursor.getString(3));
                }while(cursor.moveToNext());
            cursor.close();

            cursor = db.rawQuery("SELECT * FROM res_link", null);
            if(cursor.moveToFirst())
                do{
                    links.put(cursor.getString(0) + "M" + cursor.getString(1) + "L" + cursor.getString(2), cursor.getInt(3));
                }while(cursor.moveToNext());
            cursor.close();

            // Runs inside the try after the strings are loaded. A failure in an earlier query
            // therefore skips colour loading, leaving colors empty.
            loadColors(context);

        }catch(Exception e)
        {
            Log.e("Database","MSG: "+e.getMessage());

        } finally {
            if(db != null)
                db.close();
        }
    }
}
