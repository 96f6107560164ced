/*
 * Shows an account web page in a full-window dialog and turns its outcome into a saved, logged-in
 * profile. The constructor builds and shows the dialog at once, wires the progress bar and page
 * client, builds the account URL and loads it. handleResult submits a result string through a
 * SaveRequest that has this object as its listener, and it closes the dialog on a cancel or save
 * outcome. The WebAuthListener callbacks arrive here too, and onProfileReceived stores the profile
 * through saveProfile. Subclasses supply onLoadingChanged.
 */
package au.com.welvavan.evie.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.UserProfile;
import au.com.welvavan.evie.Models.account.SaveRequest;
import au.com.welvavan.evie.Models.account.WebAuthListener;
import au.com.welvavan.evie.Models.storage.ProfileStorage;
import au.com.welvavan.gkofy17.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WebView in a Dialog.
 */

public abstract class WebViewDialog implements WebAuthListener {

    private Context context;
    private Dialog dialog;
    private WebView webView;
    private SaveRequest saveTask;
    /**
     * Set to true by onSaved, by a saved result in handleResult, or by a stored profile; nothing
     * here sets it back to false.
     */
    boolean saved = false;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewDialog(Context ctx) {
        context = ctx;
        dialog = new Dialog(ctx, R.style.WebviewDialog);
        dialog.setContentView(R.layout.webview_popup);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AccountAnimation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = dialog.getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ResourceStore.getInstance(ctx).getColor(8));
        }
        dialog.show();

        dialog.setOnDismissListener(new WebViewDismissListener(this));
        webView = (WebView)dialog.findViewById(R.id.webview_popup_webview);
        final ProgressBar progress = (ProgressBar)dialog.findViewById(R.id.web_view_progress);
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        webView.setWebChromeClient(new WebViewProgressClient(this, progress));
        webView.getSettings().setJavaScriptEnabled(true);
        // A fixed suffix is added to the device's default agent string.
        String agent = System.getProperty("http.agent") + " entegyapp";
        webView.getSettings().setUserAgentString(agent);
        webView.setWebViewClient(new WebViewDialogClient(this));
        String baseUrl = ResourceStore.getInstance(ctx).getString(2, 1, 4027);
        String authUrl;
        // A missing base, or one that does not start with https, falls back to ApiUrls.accountUrl.
        // Otherwise the query string is joined with the right separator: a base ending in ? or &
        // takes it directly, a base that already contains ? gets & first, and any other base gets
        // ? first.
        if (TextUtils.isEmpty(baseUrl) || !baseUrl.startsWith("https")) {
            authUrl = ApiUrls.accountUrl + ResourceStore.buildQueryString(ctx);
        } else if (baseUrl.endsWith("?") || baseUrl.endsWith("&")) {
            authUrl = baseUrl + ResourceStore.buildQueryString(ctx);
        } else if (baseUrl.contains("?")) {
            authUrl = baseUrl + "&" + ResourceStore.buildQueryString(ctx);
        } else {
            authUrl = baseUrl + "?" + ResourceStore.buildQueryString(ctx);
        }
        Logger.logMessage(authUrl);
        // A short waiting message shows while the account page loads.
        webView.loadData("Please wait...", "text/html", null);
        webView.loadUrl(authUrl);
    }

    @Override
    public void onCreated() {
    }

    @Override
    public void onSaved() {
        saved = true;
        dialog.dismiss();
    }

    @Override
    public void onCancelled() {
        dialog.dismiss();
    }

    protected abstract void onLoadingChanged(boolean loading);

    protected void handleResult(String result) {
        // One SaveRequest is created on first use and reused for later results.
        if (saveTask == null) {
            saveTask = new SaveRequest(context, 0, WebViewDialog.this);
        }
        saveTask.submit(result);
        // A result that matches neither the cancel texts nor the save text leaves the dialog open.
        if (result.contains("cancelled") || result.contains("cancled")) {
            dialog.dismiss();
        } else if (result.contains("saved") || result.contains("saved")) {
            saved = true;
            dialog.dismiss();
        }
    }

    @Override
    public void onSubmitted(JSONObject data) {
    }

    @Override
    public void onCompleted(JSONObject data) {
    }

    @Override
    public void onProfileReceived(JSONObject data) {
        try {
            saveProfile(data);
            // This is set only when saveProfile completes without a JSONException.
            saved = true;
        } catch (JSONException error) {
            Logger.logMessage(error.getMessage());
        }
    }

    @Override
    public void onDataReceived(JSONObject data) {
    }

    public void saveProfile(JSONObject data) throws JSONException {
        ResourceStore resources = ResourceStore.getInstance(context);
        UserProfile newProfile = new UserProfile();
        // The project's existing profile is loaded first, and then its ID, names and email are
        // replaced. If any of these four keys is missing, an exception is thrown before save, so
        // nothing is stored and the login state stays unchanged.
        newProfile.load(context, resources.projectId);
        newProfile.profileId = data.getString("profileId");
        newProfile.firstName = data.getString("firstName");
        newProfile.lastName = data.getString("lastName");
        newProfile.email = data.getString("email");
        newProfile.save(context);
        if (data.has("firstTime")) {
            if(data.getBoolean("firstTime")){
            }
        }

        resources.loggedInProfileId = newProfile.profileId;
        resources.loggedIn = true;
        try {
            // The profile object and points are optional, and each is stored only when present and
            // not null. Failures inside these blocks are logged or dropped without undoing the
            // saved profile or login state.
            if (data.has("profileObject") && !data.isNull("profileObject")) {
                try {
                    JSONObject profileObject = data.getJSONObject("profileObject");
                    String userData = profileObject.toString();
                    if(!TextUtils.isEmpty(userData)) {
                        ProfileStorage.saveProfileJson(context, newProfile.profileId, userData);
                    }
                    ResourceStore.getInstance(context).setJson(profileObject);
                } catch (Exception e) {
                }
            }
            if (data.has("profilePoints") && !data.isNull("profilePoints")) {
                try {
                    String points = data.getString("profilePoints");
                    ProfileStorage.savePoints(context, newProfile.profileId, points);
                    ResourceStore.getInstance(context).setProfilePointsText(points);
                } catch (JSONException error) {
                    Logger.logMessage(error.getMessage());
                } catch (NumberFormatException error) {
                    Logger.logMessage(error.getMessage());
                }
            }
        }catch (Exception error) {
        }
    }


}
