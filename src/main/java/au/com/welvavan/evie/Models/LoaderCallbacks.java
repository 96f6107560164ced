package au.com.welvavan.evie.Models;

import org.json.JSONArray;

/**
 * The loader screen as ProjectLoader and its tasks drive it.
 */
public interface LoaderCallbacks {

    void showLoading(String message);

    void showLargeMessage(String heading, String message, int image, boolean autoDismiss);

    /**
     * languages holds {"Code", "Name"} objects; choosing one restarts the project start.
     */
    void showLanguageSelect(JSONArray languages);

    /**
     * No project is chosen yet: offer the build's projects.
     */
    void startProjectFlow();

    /**
     * The project's content and assets are in place: check the user and open the app.
     */
    void onNeedsSetup();
}
