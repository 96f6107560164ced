package au.com.welvavan.evie;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.evie.Core.LookupManager;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.Views.WebViewDialog;
import au.com.welvavan.gkofy17.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Shared test helper: the stand-in server, started afresh for each test (each has its own
 * application) with ApiUrls pointed at it, and the start-up run through Loader as a user runs it.
 */
public final class TestServer {

    /** Sample event with an English and a French content; access code "HARBOUR". */
    public static final String HARBOUR = "4b1f6c2e-8a3d-4e5f-9a7b-1c2d3e4f5a6b";
    /** Sample event in one language; access code "RIVER". */
    public static final String RIVER = "7d9e0f1a-2b3c-4d5e-8f6a-7b8c9d0e1f2a";

    private static StandInServer server;
    private static Context serverApp;
    /** The intent of the activity that Loader started last in this test. */
    private static Intent started;

    public static synchronized StandInServer server() {
        try {
            if (serverApp != RuntimeEnvironment.getApplication()) {
                if (server != null) server.stop();
                server = new StandInServer(new File("stubs/standin"));
                server.start(0);
                serverApp = RuntimeEnvironment.getApplication();
                started = null;
            }
            ApiUrls.setBaseAddress(server.getBaseAddress());
            ApiUrls.weatherUrlFormat = server.getBaseAddress() + "/ext/weather?lat=%s&lon=%s";
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes the stand-in answer the project's access ("accessError") or content update
     * ("contentError") with the code and message, for the rest of the test.
     */
    public static void setProjectError(String projectId, String call, int code, String message) {
        try {
            server().data.getJSONObject("projects").getJSONObject(projectId).put(call, new JSONObject().put("response", code).put("message", message));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper and lets background tasks work until done holds (20 s at most).
     */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The latest JSON object the app posted to path.
     */
    public static JSONObject lastReceived(String path) {
        List<JSONObject> requests = server().received(path);
        return requests.get(requests.size() - 1);
    }

    /**
     * Posts the form fields to the stand-in's page as a browser does; the address it redirects to,
     * or null.
     */
    public static String postForm(String path, String fields) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server().getBaseAddress() + path).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(fields.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            return connection.getHeaderField("Location");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The account dialog (WebViewDialog) that activity opens; its pages load nothing here, so the
     * test hands it the addresses the pages reach with visit.
     */
    public static WebViewDialog openAccountDialog(Activity activity) {
        return new WebViewDialog(activity) {
            @Override
            protected void onLoadingChanged(boolean loading) {
            }
        };
    }

    /**
     * The address the latest dialog's WebView reached, as its page starts.
     */
    public static WebView visit(String path) {
        WebView view = ShadowDialog.getLatestDialog().findViewById(R.id.webview_popup_webview);
        shadowOf(view).getWebViewClient().onPageStarted(view, server().getBaseAddress() + path, null);
        return view;
    }

    /**
     * Signs the device in through the account pages, as the account dialog does: the form is
     * posted, the page it ends at handed to the dialog, which stores the profile.
     */
    public static void signIn(Activity activity, String email, String password) {
        openAccountDialog(activity);
        visit(postForm("/web/account", "deviceId=" + AppUtils.getOrCreateDeviceId(activity) + "&email=" + email + "&password=" + password));
        waitUntil(() -> ResourceStore.getInstance(activity).loggedIn);
    }

    /**
     * The user does not let the picker activity opened use the camera, and picks a 60 x 30 photo
     * on the device instead.
     */
    public static void pickFromDevice(Activity activity) throws Exception {
        activity.onRequestPermissionsResult(72, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(activity.getCacheDir(), "device.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /**
     * Runs the looper with the clock moving, so fades and delayed posts finish, until done holds.
     */
    public static void await(BooleanSupplier done) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    /**
     * Starts Loader with intent (the launcher's, a push's or a menu's) and runs it until it shows
     * the portal or a message or has started an activity.
     */
    public static Loader startLoader(Intent intent) {
        server();
        Loader loader = Robolectric.buildActivity(Loader.class, intent).setup().get();
        await(() -> !loader.navigating && (loader.findViewById(R.id.def_portal_ui) != null
                || loader.findViewById(R.id.def_large_message) != null) || shadowOf(loader).peekNextStartedActivity() != null);
        return loader;
    }

    public static Loader startLoader() {
        return startLoader(new Intent(RuntimeEnvironment.getApplication(), Loader.class));
    }

    /**
     * Taps view on Loader's screen and lets its fades end.
     */
    public static void click(Loader loader, View view) {
        view.performClick();
        await(() -> !loader.navigating);
    }

    /**
     * Opens the enter-code screen from the portal, types code and presses Enter.
     */
    public static void typeCode(Loader loader, String code) {
        click(loader, loader.findViewById(R.id.loader_button_code));
        EditText input = (EditText) loader.findViewById(R.id.loader_enter_code);
        input.setText(code);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Enters code on Loader's portal and, when the event offers languages, taps language (the
     * tag of its row: "" for English, else the language's code). The intent of the activity
     * Loader then started, or null when it stopped at a message, the portal or a dialog.
     */
    public static Intent enterCode(Loader loader, String code, String language) {
        Dialog before = ShadowDialog.getLatestDialog();
        BooleanSupplier stopped = () -> !loader.navigating && (loader.findViewById(R.id.def_large_message) != null
                || loader.findViewById(R.id.def_portal_ui) != null) || shadowOf(loader).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
        typeCode(loader, code);
        await(() -> loader.findViewById(R.id.def_language_select) != null || stopped.getAsBoolean());
        View languages = loader.findViewById(R.id.portal_language_scroll_content);
        if (languages != null) click(loader, languages.findViewWithTag(language));
        await(stopped);
        return started = shadowOf(loader).getNextStartedActivity();
    }

    /**
     * Loads the event of code as a user does: Loader's portal (reached from the menu's settings
     * bar when an event is loaded), the code and the language. See enterCode.
     */
    public static Intent loadEvent(Context context, String code, String language) {
        server();
        boolean loaded = !AppUtils.getProjectId(context).isEmpty();
        return enterCode(startLoader(new Intent(context, Loader.class).putExtra("KEY_SELECT_PROJECT", loaded)), code, language);
    }

    /**
     * Builds the activity that intent, the one Loader started, names.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the sample event's main screen from the intent Loader started for it, loading the
     * event (English) first unless the test has loaded it.
     */
    public static PhoneMain startEvent(Context context) {
        if (!HARBOUR.equals(AppUtils.getProjectId(context)) || started == null) loadEvent(context, "HARBOUR", "");
        return launch(started);
    }

    /**
     * Opens the item as its menu row does (BaseFragment.openItem) and returns the page then on top.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(PhoneMain host, int templateId, int moduleId) {
        LookupManager.open(host, templateId, moduleId);
        return (T) top(host);
    }

    /**
     * The page on top once the pending transactions have run.
     */
    public static Fragment top(PhoneMain host) {
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    /**
     * The text of every TextView under view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView)
            found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    /**
     * Taps the row that shows text: the nearest view around it that takes clicks.
     */
    public static void click(View root, String text) {
        click(find(root, text));
    }

    public static void click(View view) {
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
