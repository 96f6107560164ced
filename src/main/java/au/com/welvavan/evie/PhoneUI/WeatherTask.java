package au.com.welvavan.evie.PhoneUI;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.FormatUtils;

import org.json.JSONObject;

/**
 * Fetches the current weather for the home menu's weather line. The temperature arrives in
 * kelvin; the line shows it in °c and °f.
 */
class WeatherTask extends AsyncTask<JSONObject, Void, JSONObject> {
    final HomeMenuFragment fragment;
    final String url;

    WeatherTask(HomeMenuFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        return AppUtils.fetchJsonObject(url);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        JSONObject main = result == null ? null : result.optJSONObject("main");
        if (main == null || !main.has("temp") || !fragment.isAdded()) return;
        double celsius = main.optDouble("temp") - 273.15;
        fragment.weatherCache = FormatUtils.formatTemperature(String.valueOf(celsius));
        fragment.weatherText.setText(fragment.weatherCache);
    }
}
