package au.com.welvavan.evie;

import au.com.welvavan.evie.Models.network.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Posts the build id and hands the build settings (events and design) to the loader.
 */
class BuildSettingsTask extends JsonResponseHandler {
    final Loader loader;

    BuildSettingsTask(Loader loader, String url) {
        super(url);
        this.loader = loader;
    }

    @Override
    public void onResponse(JSONObject result) {
        if (result == null) {
            loader.showNetworkError();
            return;
        }
        loader.buildSettings = result;
        loader.applyBuildConfig(result);
    }
}
