package au.com.welvavan.evie.Models.InteractiveSessions;

import au.com.welvavan.evie.Models.menu.MenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * How the running vote is answered: type 1 a star rating, 2 a choice among options, 3 free text.
 * A choice takes between min and max options (max 0: no limit), plus a free "other" answer when
 * other is set. The options are content items of template OPTION_TEMPLATE, their text string 1.
 */
public class QuestionSettings {
    public static final int OPTION_TEMPLATE = 551;

    public final int type;
    public final ArrayList<MenuItem> options = new ArrayList<>();
    public final int min;
    public final int max;
    public final boolean other;

    public QuestionSettings(JSONObject vote) throws JSONException {
        type = vote.getInt("type");
        min = vote.optInt("min", 1);
        max = vote.optInt("max", 1);
        other = vote.optBoolean("other");
        JSONArray list = vote.getJSONArray("options");
        for (int i = 0; i < list.length(); i++) {
            options.add(new MenuItem(list.getJSONObject(i).getInt("id"), OPTION_TEMPLATE));
        }
    }
}
