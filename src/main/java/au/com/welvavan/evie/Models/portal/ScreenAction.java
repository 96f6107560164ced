package au.com.welvavan.evie.Models.portal;

import org.json.JSONObject;

/**
 * One tile of a portal screen and what a tap on it does (see Loader.runScreenAction).
 */
public class ScreenAction {

    public int type;
    public String value;
    /**
     * The tile's image file, fetched into the file cache before the screen shows.
     */
    public String asset;
    public boolean enabled;
    /**
     * Blank space above the tile, in 720-wide design units; 0 for none.
     */
    public int height;
    /**
     * The tile's height in 720-wide design units.
     */
    public int scale;
    public float alpha;

    void parse(JSONObject json) {
        type = json.optInt("type");
        value = json.optString("value");
        asset = json.optString("asset");
        enabled = json.optBoolean("enabled", true);
        height = json.optInt("height");
        scale = json.optInt("scale");
        alpha = (float) json.optDouble("alpha", 1);
    }
}
