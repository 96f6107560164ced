package au.com.welvavan.evie.Models.portal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen of a multi-screen portal: its id and its tiles in order.
 */
public class ScreenConfig {

    public String screenId;
    public ArrayList<ScreenAction> actions = new ArrayList<>();

    public void parse(JSONObject json) throws JSONException {
        screenId = json.optString("screenId");
        JSONArray array = json.getJSONArray("actions");
        for (int i = 0; i < array.length(); i++) {
            ScreenAction action = new ScreenAction();
            action.parse(array.getJSONObject(i));
            actions.add(action);
        }
    }
}
