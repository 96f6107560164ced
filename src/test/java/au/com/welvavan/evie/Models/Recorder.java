package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.TestServer;

import org.json.JSONArray;

/**
 * The loader screen's part in tests of ProjectLoader's own rules: keeps the latest call as
 * "name:argument" and does nothing else.
 */
class Recorder implements LoaderCallbacks {
    String last = "";

    /**
     * Sends the access code as the enter-code screen does and runs the start-up until it stops
     * at a screen; that screen's call.
     */
    static String load(Context context, String code) {
        TestServer.server();
        Recorder recorder = new Recorder();
        new ProjectLoader(recorder, context).contactServer(code, 0);
        TestServer.waitUntil(() -> !recorder.last.isEmpty() && !recorder.last.startsWith("showLoading"));
        return recorder.last;
    }

    @Override
    public void showLoading(String message) {
        last = "showLoading:" + message;
    }

    @Override
    public void showLargeMessage(String heading, String message, int image, boolean autoDismiss) {
        last = "showLargeMessage:" + heading + ":" + message;
    }

    @Override
    public void showLanguageSelect(JSONArray languages) {
        last = "showLanguageSelect:" + languages.length();
    }

    @Override
    public void startProjectFlow() {
        last = "startProjectFlow";
    }

    @Override
    public void onNeedsSetup() {
        last = "onNeedsSetup";
    }
}
