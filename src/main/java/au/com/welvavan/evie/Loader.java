/*
 * Runs the app's start-up screen, from loading the build's settings to handing off to the main
 * activity. onCreate picks a start path from the launch intent: a message, the project flow, a
 * direct project load, or push registration followed by a build check through ProjectLoader. Build
 * settings go through applyBuildConfig, which fills events and eventsById, reads design, sorts,
 * and queues any missing assets before the portal content is shown. The portal view, enter-code
 * box, all-apps list, language list and message panels are added to contentLayout under fixed ids
 * and found again by those ids. hideView animates a panel out and sets navigating, which back
 * presses and clicks check before acting.
 */
package au.com.welvavan.evie;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ANLoadingView;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.LoaderCallbacks;
import au.com.welvavan.evie.Models.EventItem;
import au.com.welvavan.evie.Models.LocationHelper;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ProjectLoader;
import au.com.welvavan.evie.Models.RecentAppsStore;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.UserProfile;
import au.com.welvavan.evie.Models.portal.ScreenAction;
import au.com.welvavan.evie.Models.portal.ScreenConfig;
import au.com.welvavan.evie.Models.PushRegistration;
import au.com.welvavan.evie.Models.tasks.ResourceDownloadTask;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.InteractiveSessionStandaloneActivity;
import au.com.welvavan.evie.SharedUI.PortalUi;
import au.com.welvavan.evie.TabletUI.TabletRootView;
import au.com.welvavan.evie.Views.CameraScannerDialog;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for message panels and the loader buttons. Through LoaderCallbacks
 * it also receives the showLoading, showLargeMessage, showLanguageSelect, startProjectFlow and
 * onNeedsSetup calls.
 */
public class Loader extends Activity implements View.OnClickListener, LoaderCallbacks {

    /**
     * Set from design allProjectsCode. submitAccessCode compares an entered code with it exactly,
     * and on a match opens the all-apps list instead of contacting the server. It stays null when
     * the design has no such key.
     */
    private String allProjectsCode;

    /**
     * Created only in loadScreens for portalType 6, and passed to PortalUi.createPredefinedView by
     * showPortalScreen.
     */
    private View.OnClickListener portalListener;

    private TextView loadingText;
    private ANLoadingView loadingView;
    /**
     * startProjectFlow fetches build settings while this is null, and otherwise goes straight to
     * showPortalContent.
     */
    JSONObject buildSettings;
    /**
     * The root loader_base layout. Every overlay panel is added to it and removed from it.
     */
    RelativeLayout contentLayout;

    /**
     * Defaults to 1 and is replaced by design cellStyle when the design has that key.
     */
    int cellStyle = 1;
    /**
     * 1 sorts events by name, 2 by distance from the last location, and 3 by date. It is set from
     * design sort, and any value other than 2 or 3 sorts by name.
     */
    int sortMode = 1;
    /**
     * Set true by hideView when a hide animation starts. While it is true, onBackPressed and
     * onClick do nothing.
     */
    boolean navigating = false;
    /**
     * True when the activity was started with KEY_SELECT_PROJECT, and false on the normal start
     * path.
     */
    boolean selectProjectMode = false;
    /**
     * Becomes true only after applySort has sorted by distance; nothing here sets it back to
     * false.
     */
    boolean sortedByLocation = false;

    /**
     * All parsed events, kept in the order applySort leaves them. filterEvents searches this list.
     */
    ArrayList<EventItem> events;
    /**
     * Holds the matches for the current search. It is cleared and rebuilt on each filterEvents
     * call.
     */
    ArrayList<EventItem> filteredEvents;
    
    /**
     * Keyed by projectId. A repeated key replaces the map entry, while events keeps both items.
     */
    private HashMap<String, EventItem> eventsById;

    /**
     * The build's design object, or an empty JSONObject when the settings have none or a screen
     * step failed. It is null until applyBuildConfig reaches it, which is why showEnterCode and
     * showPortalContent test for null.
     */
    JSONObject design;

    /**
     * Screen configs by screen id, built only for portalType 6.
     */
    private HashMap<String,ScreenConfig> screensById;
    /**
     * Ids of the screens visited, with the current screen on top. Action type 2 pushes onto it and
     * back presses pop it. It is set to null when screen handling fails, which onBackPressed
     * treats as having no screens.
     */
    Stack<String> screenStack;

    /**
     * Before Honeycomb the view is removed at once. Otherwise the click listener is dropped first
     * so a second tap during the 300 ms fade-and-shrink to 75% can't fire again.
     * HideAnimationListener receives the view for the animation's events.
     */
    @SuppressLint("NewApi")
    final void hideView(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            removeView(view);
        }
        else {
            navigating = true;
            view.setOnClickListener(null);
            view.animate().alpha(0f).scaleX(0.75f).scaleY(0.75f).setDuration(300).setListener(new HideAnimationListener(this, view)).start();
        }
    }

    /**
     * When nothing has been viewed recently, only the label and scroll row are hidden; the details
     * bar is coloured in both cases. Otherwise it adds one cell per stored item, coloured from the
     * design.
     */
    private void populateRecentApps(ViewGroup viewGroup) {
        ArrayList<EventItem> recentItems = RecentAppsStore.load(this);
        LayoutInflater inflater = getLayoutInflater();
        if (recentItems == null || recentItems.size() == 0) {
            viewGroup.findViewById(R.id.loader_recently_viewed).setVisibility(View.GONE);
            viewGroup.findViewById(R.id.loader_recent_apps_scroll).setVisibility(View.GONE);
            viewGroup.findViewById(R.id.loader_recent_apps_details).setBackgroundColor(parseColour("colourDetailsBar"));
        }
        else {
            ViewGroup recentHolder = (ViewGroup)viewGroup.findViewById(R.id.loader_recent_apps_holder);
            TextView recentLabel = (TextView)viewGroup.findViewById(R.id.loader_recently_viewed);
            recentLabel.setBackgroundColor(parseColour("colourCellBackground"));
            recentLabel.setTextColor(parseColour("colourRecentlyViewed"));
            viewGroup.findViewById(R.id.loader_recent_apps_scroll).setBackgroundColor(parseColour("colourCellBackground"));
            viewGroup.findViewById(R.id.loader_recent_apps_details).setBackgroundColor(parseColour("colourDetailsBar"));
            int headerColour = parseColour("colourCellHeader");

            for (EventItem item : recentItems) {
                View cell = inflater.inflate(R.layout.recent_app, null);
                ImageView imageView = (ImageView)cell.findViewById(R.id.recent_image);
                String url = null;
                // The thumbnail is taken from the matching event in the freshly loaded list when one
                // exists; the stored recent item is only the fallback.
                if (eventsById.containsKey(item.projectId)) {
                    url = eventsById.get(item.projectId).thumbnail;
                }
                else url = item.thumbnail;
                // An empty url leaves the ImageView untouched. A non-empty one is a path appended
                // to ApiUrls.imageBaseUrl, with the blank thumbnail shown while it loads.
                if (!TextUtils.isEmpty(url)) {
                    Picasso.with(this).load(ApiUrls.imageBaseUrl + url).placeholder(R.drawable.blank_thumbnail).into(imageView);
                }
                // The EventItem itself is the tag, so RecentAppClickListener can read the item
                // from the clicked cell.
                cell.setTag(item);
                TextView textView = (TextView)cell.findViewById(R.id.recent_name);
                textView.setText(item.title);
                textView.setTextColor(headerColour);
                cell.setOnClickListener(new RecentAppClickListener(this));
                recentHolder.addView(cell);
            }
        }
    }
    
    /**
     * Codes: 1 opens the value as an item tag, 2 pushes the value as a screen id and loads it, 3
     * shows the code entry, 4 starts a camera scan, 5 lists all apps, 6 acts as back, and 7 shows
     * the coming-soon message. Any other type does nothing. Types 3 to 5 remove the portal view
     * first so the new panel takes its place.
     */
    final void runScreenAction(ScreenAction action) {
        switch (action.type) {
            case 1:
                handleItemTag(action.value);
                break;
            case 2:
                // An empty screen id is ignored, so the stack never holds an empty id.
                if (TextUtils.isEmpty(action.value) == false) {
                    screenStack.push(action.value);
                    loadPortalAssets();
                }
                break;
            case 3:
                removePortalView();
                showEnterCode();
                break;
            case 4:
                removePortalView();
                requestCameraScan();
                break;
            case 5:
                removePortalView();
                showAllApps();
                break;
            case 6:
                onBackPressed();
                break;
            case 7:
                try {
                    hideOverlays();
                    // Uses the design's comingSoonTerm when present, else the fixed text. An
                    // exception in this step is swallowed and nothing is shown.
                    showLargeMessage("Coming Soon", design.has("comingSoonTerm") ? design.getString("comingSoonTerm") : "This content is currently unavailable", R.drawable.loader_icon_unavailable, false);
                }
                catch (Exception ex) {
                }
                break;
        }
    }

    /**
     * The download task is created before parsing so asset names can be queued while the design is
     * read. An exception at any point, such as a missing required field or a bad date, is logged
     * and ends parsing. Events already added are kept, and the method still reaches the download
     * check at the end.
     */
    final void applyBuildConfig(JSONObject settings) {
        ResourceDownloadTask downloadTask = new EventsDownloadTask(this, this);
        try {
            JSONArray eventList = settings.getJSONArray("availableEvents");
            // Dates are parsed as year-month-day with an English locale, so the device's locale
            // does not change parsing.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            for (int i=0;i<eventList.length();i++) {
                JSONObject eventJson = eventList.getJSONObject(i);
                EventItem event = new EventItem();
                // projectId takes ProjectId, or EventId when ProjectId is absent. A missing EventId
                // throws and ends parsing.
                if (eventJson.has("ProjectId")) {
                    event.projectId = eventJson.getString("ProjectId");
                }
                else event.projectId = eventJson.getString("EventId");
                event.title = eventJson.getString("Name");
                // optString returns an empty string for a missing key. ShortName,
                // ShortDescription, Location and Icon are therefore never null, which filterEvents
                // relies on when it lowercases description and venue.
                event.shortName = eventJson.optString("ShortName");
                event.description = eventJson.optString("ShortDescription");
                event.venue = eventJson.optString("Location");
                // Latitude, Longitude, StartDate, EndDate and Type are required. A missing or
                // malformed one throws and stops the loop at that event.
                event.latitude = eventJson.getDouble("Latitude");
                event.longitude = eventJson.getDouble("Longitude");
                event.startDate = df.parse(eventJson.getString("StartDate"));
                event.endDate = df.parse(eventJson.getString("EndDate"));
                event.type = eventJson.getInt("Type");
                event.thumbnail = eventJson.optString("Icon");
                events.add(event);
                eventsById.put(event.projectId, event);
            }
            // loadScreens runs only when a design is supplied, and it may replace design with an
            // empty object if the screen setup fails.
            if (settings.has("design")) {
                design = settings.getJSONObject("design");
                loadScreens();
            }
            else design = new JSONObject();
            if (design.has("buildExitTerm")) {
                AppUtils.putStringPreference(this, "KEY_BUILD_EXIT_TERM", design.getString("buildExitTerm"));
            }
            // Matching ignores case, so "Location" gives 2 and "DATE" gives 3. Any other value
            // leaves sortMode as it was.
            if (design.has("sort")) {
                String sortName = design.getString("sort");
                if (sortName.equalsIgnoreCase("location")) sortMode = 2;
                else if (sortName.equalsIgnoreCase("date")) sortMode = 3;
            }
            if (design.has("cellStyle")) {
                cellStyle = design.getInt("cellStyle");
            }
            // Runs after sortMode is final. Its return value is ignored, so when location sorting
            // can't run the events stay in parse order.
            applySort();
            // Each required asset is skipped when the APK bundles it at the asset root or the file
            // cache already holds it. All downloads share one URL built from
            // ApiUrls.assetUrlFormat and the buildId. If listing the bundled assets fails, the
            // list is treated as empty and every uncached name is queued.
            if (design.has("requiredAssets")) {
                AssetManager assets = getAssets();
                String assetUrl = String.format(Locale.ENGLISH, ApiUrls.assetUrlFormat, getString(R.string.buildId));
                List<String> assetList = null;
                try {
                    assetList = Arrays.asList(assets.list(""));
                }
                catch (IOException ex) {
                    assetList = new ArrayList<>();
                }
                JSONArray assetArray = design.getJSONArray("requiredAssets");
                for (int i=0;i<assetArray.length();i++) {
                    String assetName = assetArray.getString(i);
                    if (!assetList.contains(assetName) && !ImageLoader.isInFileCache(assetName, this)) {
                        downloadTask.addUrl(assetUrl, assetName);
                    }
                }
            }
            if (design.has("allProjectsCode")) {
                allProjectsCode = design.getString("allProjectsCode");
            }
        }
        catch (Exception ex) {
            Logger.logInfo(ex.getMessage());
        }
        // When anything is queued, EventsDownloadTask is started with this activity passed in.
        // When nothing is queued, the portal is shown now. This also runs after a parse failure.
        if (downloadTask.pendingCount() > 0) {
            downloadTask.start();
        }
        else {
            showPortalContent();
        }
    }

    /**
     * Removes the view immediately, with no animation. hideView uses this path before Honeycomb.
     */
    final void removeView(View view) {
        contentLayout.removeView(view);
    }

    /**
     * Sends {"buildId": the build's string resource} to ApiUrls.buildSettingsUrl through
     * BuildSettingsTask, with the loading text on screen. A JSONException while building the
     * request shows the fatal error instead.
     */
    private void fetchBuildSettings() {
        showLoading("Getting build settings...");
        JSONObject request = new JSONObject();
        try {
            request.put("buildId", getString(R.string.buildId));
        }
        catch (JSONException ex) {
            showFatalError();
            return;
        }
        Logger.logInfo(request.toString());
        new BuildSettingsTask(this, ApiUrls.buildSettingsUrl).execute(request);
    }

    /**
     * Builds screensById only for portalType 6. Screens without an id are skipped, and for a
     * repeated id the first one wins. A design without portalType uses no screens. A portalType 6
     * design missing screens lands in the catch, which replaces design with an empty object and
     * turns screens off.
     */
    private void loadScreens() {
        try {
            if (design.optInt("portalType") == 6) {
                screensById = new HashMap<>();
                screenStack = new Stack<>();
                JSONArray screens = design.getJSONArray("screens");
                for (int i = 0; i < screens.length(); i++) {
                    ScreenConfig config = new ScreenConfig();
                    config.parse(screens.getJSONObject(i));
                    if (TextUtils.isEmpty(config.screenId) == false && screensById.containsKey(config.screenId) == false) {
                        screensById.put(config.screenId, config);
                    }
                }
                // Only a screen with id "main" seeds the stack. Without one the stack stays empty,
                // and the first loadPortalAssets fails on peek and falls back.
                if (screensById.containsKey("main")) {
                    screenStack.push("main");
                }
                portalListener = new PortalListener(this);
            }
        }
        catch (Exception ex) {
            Logger.logInfo(ex.getMessage());
            design = new JSONObject();
            screenStack = null;
        }
    }
    
    /**
     * The pre-Honeycomb branch of showLoading, which shows the text without the slide-in
     * animation.
     */
    private void showLoadingText(String message) {
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(message);
        loadingView.setRunning(true);
    }

    /**
     * The enter-code panel is hidden before validation, so a rejected code leaves only the message
     * on screen.
     */
    final void submitAccessCode(String eventCode) {
        // check for show all code
        View enterCode = findViewById(R.id.def_enter_code);
        if (enterCode != null) hideView(enterCode);
        // Codes shorter than four characters are rejected; for example "123" shows Invalid Code
        // and contacts nothing.
        if (eventCode == null || eventCode.length() < 4) {
            showLargeMessage("Invalid Code", "The access code entered was invalid", R.drawable.loader_icon_code, false);
            return;
        }
        if (!TextUtils.isEmpty(allProjectsCode) && allProjectsCode.equals(eventCode)) {
            showAllApps();
        }
        else {
            ProjectLoader projectLoader = new ProjectLoader(this, this);
            // Passes 0 as the second argument. handleEventCode also passes 0 for codes that are
            // not 36 characters long.
            projectLoader.contactServer(eventCode, 0);
        }
    }


    /**
     * Sorts events in place. It returns false only in location mode, when permission or a last
     * location is unavailable; in that case the list is left as it was. Date and name sorts always
     * return true.
     */
    private boolean applySort() {
        boolean ok = true;
        switch (sortMode) {
            case 2:
                double[] latLong = new double[2];
                // The || stops early, so getLastLocation is not called when the permission request
                // returns false. onRequestPermissionsResult code 7 calls applySort again on a
                // grant.
                if (!LocationHelper.requestLocationPermission(this) || !LocationHelper.getLastLocation(this, latLong)) {
                    ok = false;
                }
                else {
                    EventItem.sortByDistance(events, latLong[0], latLong[1]);
                    sortedByLocation = true;
                }
                break;
            case 3:
                EventItem.sortByDate(events);
                break;
            default:
                EventItem.sortByName(events);
                break;
        }
        return ok;
    }

    /**
     * Animates the portal view out if one is present. With no portal it does nothing.
     */
    final void removePortalView() {
        View portal = contentLayout.findViewById(R.id.def_portal_ui);
        if (portal != null) hideView(portal);
    }

    /**
     * Builds the view for the screen id on top of the stack with portalListener. Any failure, such
     * as an id missing from screensById, drops screen support and shows the fatal error.
     */
    final void showPortalScreen() {
        try {
            hideOverlays();
            hideLoading();
            ScreenConfig config = screensById.get(screenStack.peek());
            View portal = PortalUi.createPredefinedView(this, portalListener, config, isTablet());
            portal.setId(R.id.def_portal_ui);
            contentLayout.addView(portal);
        }
        catch (Exception ex) {
            design = new JSONObject();
            screenStack = null;
            showFatalError();
        }
    }

    
    /**
     * Downloads the assets named by the top screen's actions, then shows that screen; bundled or
     * cached names are skipped. Any failure, such as a null or empty stack or an unknown screen
     * id, drops screens. showPortalContent then runs with an empty design, which gives the
     * default view.
     */
    final void loadPortalAssets() {
        try {
            // The current portal is removed first on both push and pop, so the screen about to
            // load replaces it.
            removePortalView();
            
            ScreenConfig config = screensById.get(screenStack.peek());
            ResourceDownloadTask downloadTask = new PortalDownloadTask(this, this);
            AssetManager assets = getAssets();
            String assetUrl = String.format(Locale.ENGLISH, ApiUrls.assetUrlFormat, getString(R.string.buildId));
            List<String> assetList = null;
            try {
                assetList = Arrays.asList(assets.list(""));
            }
            catch (IOException ex) {
                assetList = new ArrayList<>();
            }
            // Only actions with an imageUrl are checked. A null config from an unknown id throws
            // here and ends in the catch below.
            for (ScreenAction action : config.actions) {
                if (TextUtils.isEmpty(action.imageUrl) == false) {
                    if (!assetList.contains(action.imageUrl) && !ImageLoader.isInFileCache(action.imageUrl, this)) {
                        downloadTask.addUrl(assetUrl, action.imageUrl);
                    }
                }
            }
            // With downloads pending, PortalDownloadTask is started; otherwise the screen is shown
            // at once.
            if (downloadTask.pendingCount() > 0) {
                downloadTask.start();
            }
            else {
                showPortalScreen();
            }
        }
        catch (Exception ex) {
            design = new JSONObject();
            screenStack = null;
            showPortalContent();
        }
    }

    /**
     * The panel is 500 dp wide and centred on tablets, and full width on phones.
     */
    final void showAllApps() {
        ViewGroup allApps = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.portal_all_apps_ui, null);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(isTablet() ? AppUtils.dpToPx(500, this) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Below KitKat the panel's padding is cleared; onCreate turns on the translucent status
        // bar only from KitKat up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) allApps.setPadding(0, 0, 0, 0);
        allApps.setLayoutParams(layout);
        allApps.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout));
        allApps.setId(R.id.def_all_apps);
        // The recent label and scroll row are found before populateRecentApps so they can be
        // handed to AllAppsSearchWatcher together with the list.
        View recentLabel = allApps.findViewById(R.id.loader_recently_viewed);
        View recentScrollList = allApps.findViewById(R.id.loader_recent_apps_scroll);
        populateRecentApps(allApps);
        ListView titleList = (ListView) allApps.findViewById(R.id.loader_view_apps_list);
        titleList.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset_short));
        titleList.setDividerHeight(AppUtils.dpToPx(4, this));
        titleList.setBackgroundColor(parseColour("colourCellBackground"));
        // filterEvents later casts this list's adapter to ResultListAdapter to switch filtered
        // mode on or off.
        titleList.setAdapter(new ResultListAdapter(this));
        titleList.setOnItemClickListener(new ListItemClickListener(this));
        EditText filterInput = (EditText) allApps.findViewById(R.id.loader_all_apps_search);
        filterInput.addTextChangedListener(new AllAppsSearchWatcher(this, recentLabel, recentScrollList, titleList));
        contentLayout.addView(allApps);
    }

    /**
     * Hides the all-apps, enter-code and portal panels if present. The language list and message
     * panels are left in place.
     */
    private void hideOverlays() {
        View allApps = findViewById(R.id.def_all_apps);
        if (allApps != null) hideView(allApps);
        View enterCode = findViewById(R.id.def_enter_code);
        if (enterCode != null) hideView(enterCode);
        View portalUi = findViewById(R.id.def_portal_ui);
        if (portalUi != null) hideView(portalUi);
    }

    /**
     * The heading and the message use the same text.
     */
    final void showNetworkError() {
        showLargeMessage("Network Error", "Network Error", R.drawable.loader_icon_network, false);
    }

    final void showFatalError() {
        showLargeMessage("Fatal Error", "Fatal Error", R.drawable.loader_icon_fatal, false);
    }

    /**
     * Sets the text to INVISIBLE rather than GONE. showLoading tests for INVISIBLE to decide
     * whether to animate the text back in.
     */
    @SuppressLint("NewApi")
    private void hideLoading() {
        loadingText.setVisibility(View.INVISIBLE);
        loadingView.setRunning(false);
    }
    
    /**
     * Request code 4 matches case 4 of onRequestPermissionsResult, which calls this method again
     * after a grant. When Android says a rationale should be shown, a dialog explains the request
     * first. With the permission held, a cancellable scanner dialog opens.
     */
    private void requestCameraScan() {
        int permissionState = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_denied)
                        .setMessage(R.string.permission_camera)
                        .setPositiveButton(R.string.permission_yes, new PermissionDialogListener(this))
                        .setNegativeButton(R.string.permission_no, new PermissionDeniedListener(this));
                builder.create().show();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 4);
            }
        }
        else {
            CameraScannerDialog scannerDialog = new LoaderScannerDialog(this, this, isTablet());
            scannerDialog.setCanceledOnTouchOutside(true);
            scannerDialog.setCancelable(true);
            scannerDialog.setOnCancelListener(new CameraCancelListener(this));
            scannerDialog.show();
        }
    }

    /**
     * Read from a boolean resource, so its value can differ by device configuration.
     */
    private boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Uses design enterCodeTerm as the input hint when present; a failure reading it leaves the
     * layout's hint.
     */
    final void showEnterCode() {
        ViewGroup enterCode = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.portal_enter_code_ui, null);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        enterCode.setLayoutParams(layout);
        enterCode.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout));
        enterCode.setId(R.id.def_enter_code);
        EditText inputText = (EditText) enterCode.findViewById(R.id.loader_enter_code);
        if (design != null && design.has("enterCodeTerm")) {
            try {
                inputText.setHint(design.getString("enterCodeTerm"));
            }
            catch (Exception ex) { }
        }
        inputText.setOnKeyListener(new EnterCodeKeyListener(this, inputText));
        // The focus runnable is posted before the panel is added. The 100 ms delay lets it run
        // after addView has attached the input.
        new Handler().postDelayed(new EnterCodeFocusRunnable(this, inputText), 100);
        contentLayout.addView(enterCode);
    }

    /**
     * Three cases, from the store value. Mode 1 shows the LoginDialog when the user is not signed
     * in. Mode 2 loads the profile for the store's projectId and starts AuthRequestTask with the
     * default JSON when it is not logged in. Every other case launches directly.
     */
    final void checkUserAndLaunch() {
        hideLoading();
        ResourceStore resourceStore = ResourceStore.getInstance(this);
        int authMode = resourceStore.getInt(1, 1, 2);
        if (authMode == 1) {
            if (!UserProfile.isSignedIn(this)) {
                LanguageSelectListener listener = new LanguageSelectListener(this);
                LoginDialog dialog = new LoginDialog(this, 1);
                dialog.setListener(listener);
                dialog.show();
            }
            else {
                launchMainActivity();
            }
        }
        else if (authMode == 2) {
            UserProfile userProfile = new UserProfile();
            userProfile.load(this, resourceStore.projectId);
            if (!userProfile.isLoggedIn()) new AuthRequestTask(this, this).execute(ResourceStore.createDefaultJson(this));
            else launchMainActivity();
        }
        else launchMainActivity();
    }

    /**
     * Opens the tablet or phone main activity when flag 2 is set or flag 64 is unset. Only flag 64
     * without flag 2 opens the standalone interactive session. The main branch copies the incoming
     * Type, Data, Message, TemplateId and ModuleId extras; missing strings pass as null and
     * missing ints as 0.
     */
    final void launchMainActivity() {
        ResourceStore store = ResourceStore.getInstance(this);
        if (store.hasFlag(2) || !store.hasFlag(64)) {
            Intent transitIntent = getIntent();
            Intent intent = new Intent(Loader.this, isTablet() ? TabletRootView.class : PhoneMain.class);
            intent.putExtra("Type", transitIntent.getStringExtra("Type"));
            intent.putExtra("Data", transitIntent.getStringExtra("Data"));
            intent.putExtra("Message", transitIntent.getStringExtra("Message"));
            intent.putExtra("TemplateId", transitIntent.getIntExtra("TemplateId", 0));
            intent.putExtra("ModuleId", transitIntent.getIntExtra("ModuleId", 0));
            Loader.this.startActivity(intent);
            // finish removes the loader, so Back from the next activity does not return here.
            Loader.this.finish();
        }
        else {
            Intent interactiveIntent = new Intent(Loader.this, InteractiveSessionStandaloneActivity.class);
            Loader.this.startActivity(interactiveIntent);
            Loader.this.finish();
        }
    }

    /**
     * A missing key, a null design or an unparseable value returns the Color.MAGENTA fallback
     * instead of throwing.
     */
    protected int parseColour(String colourName) {
        int colour = Color.MAGENTA;
        try {
            colour = Color.parseColor(design.getString(colourName));
        }
        catch (Exception ex) { }
        return colour;
    }

    /**
     * The same refresh-then-check sequence that ends onCreate and permission code 6.
     */
    protected void showProjectSelection() {
        ResourceStore.refreshOnline(this);
        ProjectLoader projectLoader = new ProjectLoader(this, this);
        projectLoader.checkBuildAndStart();
    }

    /**
     * Lowercases the query and matches it as a substring of the Name, ShortDescription or Location
     * values read in applyBuildConfig. For example, "syd" matches Location "Sydney". An empty
     * query leaves filteredEvents empty and turns the adapter's filtered mode off.
     */
    protected void filterEvents(CharSequence searchString, ListView listView) {
        searchString = searchString.toString().toLowerCase();
        filteredEvents.clear();
        if (searchString.length() == 0) {
            ((ResultListAdapter)listView.getAdapter()).setShowFiltered(false);
            return;
        }
        for (EventItem event : events) {
            // description and venue come from optString and are never null, and title comes from
            // the required Name field. Matches keep the order of events.
            if (event.title.toLowerCase().contains(searchString) || event.description.toLowerCase().contains(searchString) || event.venue.toLowerCase().contains(searchString))
                filteredEvents.add(event);
        }
        ((ResultListAdapter)listView.getAdapter()).setShowFiltered(true);
    }

    @Override
    public void showLargeMessage(String heading, String message, int image, boolean autoDismiss) {
        hideLoading();
        ViewGroup messageView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.portal_large_message_ui, null);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        messageView.setLayoutParams(layout);
        messageView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout));
        ((TextView)messageView.findViewById(R.id.portal_large_msg_title)).setText(heading);
        ((TextView)messageView.findViewById(R.id.portal_large_msg_message)).setText(message);
        ((ImageView)messageView.findViewById(R.id.portal_large_msg_image)).setImageResource(image);
        messageView.setId(R.id.def_large_message);
        if (autoDismiss) {
            new Handler().postDelayed(new MessageDismissRunnable(this, messageView), 3000);
        }
        else messageView.setOnClickListener(this);
        contentLayout.addView(messageView);
    }

    @Override
    public void showLanguageSelect(JSONArray languages) {
        hideLoading();
        View languageSelect = LayoutInflater.from(this).inflate(R.layout.portal_language, null);
        languageSelect.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        languageSelect.setId(R.id.def_language_select);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) languageSelect.setPadding(0, 0, 0, 0);
        // This local contentLayout is the scroll content. The last line uses this.contentLayout,
        // the activity's root, to add the whole panel.
        LinearLayout contentLayout = (LinearLayout)languageSelect.findViewById(R.id.portal_language_scroll_content);
        contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout));
        LayoutInflater inflater = LayoutInflater.from(this);
        LanguageClickListener listener = new LanguageClickListener(this);
        View englishCell = inflater.inflate(R.layout.list_tll, null);
        englishCell.setTag("");
        TextView englishName = (TextView)englishCell.findViewById(R.id.list_title);
        englishName.setText("English");
        String url = ApiUrls.languageFlagBaseUrl + "EN.png";
        ImageView englishFlag = (ImageView)englishCell.findViewById(R.id.list_image);
        Picasso.with(this).load(url).placeholder(R.drawable.blank_thumbnail).into(englishFlag);
        englishCell.setOnClickListener(listener);
        contentLayout.addView(englishCell);
        for (int i=0;i<languages.length();i++) {
            String code = "";
            try {
                code = languages.getJSONObject(i).getString("Code");
                View languageCell = inflater.inflate(R.layout.list_tll, null);
                languageCell.setTag(code);
                TextView languageName = (TextView)languageCell.findViewById(R.id.list_title);
                languageName.setText(languages.getJSONObject(i).getString("Name"));
                url = ApiUrls.languageFlagBaseUrl + code + ".png";
                ImageView languageFlag = (ImageView)languageCell.findViewById(R.id.list_image);
                Picasso.with(this).load(url).placeholder(R.drawable.blank_thumbnail).into(languageFlag);
                languageCell.setOnClickListener(listener);
                contentLayout.addView(languageCell);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.contentLayout.addView(languageSelect);
    }

    /**
     * portalType from design: 2 is the default view, 3 a searchable list, 5 a custom view and 6
     * the screen stack, which returns early. Anything else, a missing value or a failure while
     * building the view gives the predefined tiles of the design's projects, or the default view
     * when the design has none.
     */
    protected void showPortalContent() {
        hideLoading();
        View portalView = null;
        // Stays 1 when design is null or has no integer portalType, which sends the switch to the
        // fallback below.
        int portalType = 1;
        if (design != null) {
            try {
                portalType = design.getInt("portalType");
            }
            catch (Exception ex) { }
        }
        try {
            switch (portalType) {
                case 2:
                    portalView = PortalUi.createDefaultView(this, this, design, isTablet());
                    break;
                case 3:
                    portalView = PortalUi.createListView(this, design, isTablet());
                    ListView listView = (ListView)portalView.findViewById(R.id.portal_list_list);
                    listView.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset_short));
                    listView.setDividerHeight(AppUtils.dpToPx(4, this));
                    listView.setBackgroundColor(parseColour("colourCellBackground"));
                    listView.setAdapter(new ResultListAdapter(this));
                    listView.setOnItemClickListener(new ListItemClickListener(this));
                    portalView.findViewById(R.id.portal_list_details).setBackgroundColor(parseColour("colourDetailsBar"));
                    View headerView = portalView.findViewById(R.id.portal_list_header);
                    EditText filterInput = (EditText)portalView.findViewById(R.id.portal_list_details_search);
                    filterInput.addTextChangedListener(new ListSearchWatcher(this, headerView, listView));
                    break;
                case 5:
                    portalView = PortalUi.createMainView(this, new CustomPortalListener(this), design, isTablet());
                    break;
                case 6:
                    // Returns without adding a view here, because loadPortalAssets or
                    // showPortalScreen adds the screen.
                    loadPortalAssets();
                    return;
            }
        }
        catch (Exception ex) {
            portalView = null;
        }
        if (portalView == null) {
            try {
                portalView = PortalUi.createPredefinedJsonView(this, this, design, isTablet());
            }
            catch (Exception ex) {
                portalView = PortalUi.createDefaultView(this, this, design, isTablet());
            }
        }
        // Either the chosen view or a fallback reaches this point. The fixed id lets
        // removePortalView and hideOverlays find it later.
        portalView.setId(R.id.def_portal_ui);
        contentLayout.addView(portalView);
    }

    /**
     * The first reserved tag does nothing, and the second shows the coming-soon message. Any other
     * tag hides the panels and asks ProjectLoader to contact the server with mode 1.
     */
    protected void handleItemTag(String itemTag) {
        if (itemTag.equals("00000000-0000-0000-0000-000000000000")) {
        	return;
        }
        else if (itemTag.equals("00000000-0000-0000-0000-000000000001")) {
            hideOverlays();
            showLargeMessage("Coming Soon", "This content is currently unavailable", R.drawable.loader_icon_unavailable, false);
        }
        else {
            hideOverlays();
            ProjectLoader projectLoader = new ProjectLoader(this, this);
            projectLoader.contactServer(itemTag, 1);
        }
    }

    @Override
    public void startProjectFlow() {
        if (buildSettings == null) {
            fetchBuildSettings();
        }
        else {
            showPortalContent();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void showLoading(String message) {
        // Before Honeycomb the text appears without animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            showLoadingText(message);
        }
        else {
            // Only a hidden text fades in and slides up 25 dp over 200 ms. A text already showing
            // just changes its message, so repeated calls don't restart the animation.
            if (loadingText.getVisibility() == View.INVISIBLE) {
                int distance = AppUtils.dpToPx(25, this);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setAlpha(0f);
                loadingText.setTranslationY(distance);
                loadingText.animate().alpha(1f).translationY(0).setDuration(200).start();
            }
            loadingText.setText(message);
            loadingView.setRunning(true);
        }
    }

    @Override
    public void onNeedsSetup() {
        checkUserAndLaunch();
    }

    /**
     * Hides the language list and saves the chosen code into the profile for
     * AppUtils.getProjectId; the English cell gives an empty code. It then restarts project
     * selection.
     */
    protected void selectLanguage(String languageCode) {
        View languageSelect = findViewById(R.id.def_language_select);
        if (languageSelect != null) hideView(languageSelect);
        UserProfile userProfile = new UserProfile();
        userProfile.load(this, AppUtils.getProjectId(this));
        userProfile.language = languageCode;
        userProfile.save(this);
        showProjectSelection();
    }

    protected void handleEventCode(String eventCode) {
        // Three-character prefixes are stripped. A 36-character remainder is loaded with mode 1
        // and anything else with mode 0. For example "sp-ABCD" gives "ABCD" with mode 0. Any other
        // prefix shows the invalid message and leaves the panels up.
        if (eventCode.startsWith("sp~") || eventCode.startsWith("sp-") || eventCode.startsWith("an-")) {
            String code = eventCode.substring(3);
            hideOverlays();
            if (code.length() == 36) {
                ProjectLoader projectLoader = new ProjectLoader(this, this);
                projectLoader.contactServer(code, 1);
            }
            else {
                ProjectLoader projectLoader = new ProjectLoader(this, this);
                projectLoader.contactServer(code, 0);
            }
        }
        else showLargeMessage("Invalid Code", "Invalid event code. Please try again", R.drawable.loader_icon_code, false);
    }

    @Override
    public void onBackPressed() {
        if (!navigating) {
            View enterCode = findViewById(R.id.def_enter_code);
            if (enterCode != null) {
                hideView(enterCode);
                showPortalContent();
                return;
            }
            View allApps = findViewById(R.id.def_all_apps);
            if (allApps != null) {
                hideView(allApps);
                showPortalContent();
                return;
            }
            View languageSelect = findViewById(R.id.def_language_select);
            if (languageSelect != null) {
                hideView(languageSelect);
                showProjectSelection();
                return;
            }
            if (screenStack != null && screenStack.size() > 1) {
                screenStack.pop();
                loadPortalAssets();
            }
            else super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (!navigating) {
            // The ids cover the message panel and the three loader buttons. Other views fall
            // through to the tag check.
            switch (v.getId()) {
                case R.id.def_large_message:
                    View largeMessage = findViewById(R.id.def_large_message);
                    if (largeMessage != null) hideView(largeMessage);
                    showProjectSelection();
                    break;
                case R.id.loader_button_all:
                    removePortalView();
                    showAllApps();
                    break;
                case R.id.loader_button_code:
                    removePortalView();
                    showEnterCode();
                    break;
                case R.id.loader_button_qr:
                    removePortalView();
                    requestCameraScan();
                    break;
            }
            // Runs after the switch for any clicked view. A String tag that is a valid UUID, such
            // as a portal tile's, opens that item. Recent-app cells carry EventItem tags and are
            // skipped here.
            Object tag = v.getTag();
            if (tag != null && tag instanceof String && AppUtils.isValidUuid((String)tag)) handleItemTag((String)tag);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base address is set only while it is still null.
        if (ApiUrls.baseAddress == null) ApiUrls.setBaseAddress(getString(R.string.server_address));
        setRequestedOrientation(isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.event_loader);
        ImageView splashScreen = (ImageView)findViewById(R.id.loader_splash);
        if (isTablet()) splashScreen.setImageResource(R.drawable.splash_tablet);
        else {
            int[] screen = AppUtils.getScreenSize(this);
            // Phones 1080 px wide or more get the large splash image.
            if (screen[0] >= 1080) splashScreen.setImageResource(R.drawable.splash_phone_large);
            else splashScreen.setImageResource(R.drawable.splash_phone);
        }
        loadingText = (TextView) findViewById(R.id.loader_loading_text);
        contentLayout = (RelativeLayout)findViewById(R.id.loader_base);
        loadingView = (ANLoadingView) findViewById(R.id.loader_loading_view);
        // From KitKat up the status bar is translucent. The loading text is moved down by the
        // status bar height so it is not covered, or by 0 when that dimension can't be found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            RelativeLayout.LayoutParams statusLayout = (RelativeLayout.LayoutParams)loadingText.getLayoutParams();
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusLayout.topMargin = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
            loadingText.setLayoutParams(statusLayout);
        }
        else {
            RelativeLayout.LayoutParams statusLayout = (RelativeLayout.LayoutParams)loadingText.getLayoutParams();
            statusLayout.topMargin = 0;
            loadingText.setLayoutParams(statusLayout);
        }
        // If the map asset can't be copied, the fatal error is shown and start-up stops before the
        // event lists are created.
        if (!AppUtils.ensureMapAssetCopied(this)) {
            showFatalError();
            return;
        }
        events = new ArrayList<>();
        eventsById = new HashMap<>();
        filteredEvents = new ArrayList<>();
        Intent intent = getIntent();
        // Launch extras are checked in order: the language flag, then project selection mode, then
        // a direct project id. A KEY_GO_TO_PROJECT value that is not a valid UUID falls through to
        // the normal start.
        if (intent.getBooleanExtra("KEY_LANGUAGE", false)) {
            showLargeMessage("Select Language", "No Languages available", R.drawable.loader_icon_code, false);
            return;
        }
        else if (intent.getBooleanExtra("KEY_SELECT_PROJECT", false)) {
            selectProjectMode = true;
            startProjectFlow();
            return;
        }
        String goToProject = intent.getStringExtra("KEY_GO_TO_PROJECT");
        if (AppUtils.isValidUuid(goToProject)) {
            ProjectLoader projectLoader = new ProjectLoader(this, this);
            projectLoader.contactServer(goToProject, 1);
            return;
        }
        selectProjectMode = false;
        // Push registration runs only with Play services available, and only when no push id is
        // stored yet.
        if (AppUtils.isPlayServicesAvailable(this)) {
            PushRegistration pushRegisterTask = new PushRegistration(this);
            if (!pushRegisterTask.hasPushId()) {
                Logger.logMessage("Executing Push Register");
                pushRegisterTask.execute();
            }
            else Logger.logMessage("Push Id Available");
        }
        ResourceStore.refreshOnline(this);
        ProjectLoader projectLoader = new ProjectLoader(this, this);
        projectLoader.checkBuildAndStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestCameraScan();
                }
                else {
                    Toast.makeText(this, R.string.permission_unable_camera_scanner, Toast.LENGTH_LONG).show();
                    showPortalContent();
                }
                break;
            case 6:
                ResourceStore.refreshOnline(this);
                ProjectLoader projectLoader = new ProjectLoader(this, this);
                projectLoader.checkBuildAndStart();
                break;
            case 7:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applySort();
                }
                break;
        }
    }
}
