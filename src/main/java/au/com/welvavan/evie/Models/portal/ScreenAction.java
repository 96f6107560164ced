package au.com.welvavan.evie.Models.portal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tile of a portal screen: its image and what a tap does (type 1 open the project in value,
 * 2 push screen value, 3 enter a code, 4 scan a code, 5 all apps, 6 back, 7 coming soon).
 */
public class ScreenAction {
    public int type;
    public String value;
    /**
     * The tile image's file name; Loader downloads it before the screen is shown.
     */
    public String imageUrl;
    public boolean enabled;
    /**
     * 0 keeps the image's own height; otherwise a height in 720-wide design units.
     */
    public int height;
    /**
     * Image height in 720-wide design units, relative to its width.
     */
    public int scale;
    public float alpha;

    public ScreenAction(JSONObject json) throws JSONException {
        type = json.getInt("type");
        value = json.optString("value");
        imageUrl = json.optString("imageUrl");
        enabled = json.optBoolean("enabled", true);
        height = json.optInt("height");
        scale = json.optInt("scale");
        alpha = (float) json.optDouble("alpha", 1);
    }
}
