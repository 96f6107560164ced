package au.com.welvavan.evie.Models.portal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen of a portalType 6 design: its id and its tiles in order.
 */
public class ScreenConfig {
    public String screenId;
    public ArrayList<ScreenAction> actions = new ArrayList<ScreenAction>();

    /**
     * Reads {"screenId", "actions": [...]}; a screen without actions has none.
     */
    public void parse(JSONObject json) throws JSONException {
        screenId = json.getString("screenId");
        JSONArray list = json.optJSONArray("actions");
        for (int i = 0; list != null && i < list.length(); i++) {
            actions.add(new ScreenAction(list.getJSONObject(i)));
        }
    }
}
