package au.com.welvavan.evie.Models.comments;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comment, or one status of the activity feed, as the server sends it. key is its
 * "commentId"; dateText tells how long ago it was posted, e.g. "5 minutes ago".
 */
public class Comment {

    public String key;
    public String authorId;
    public String authorName;
    public String authorImage;
    public String dateText;
    public String text;
    public String postImage;

    /**
     * formatter reads the server's "date".
     */
    public void parse(JSONObject json, DateFormat formatter) throws JSONException, ParseException {
        key = json.getString("commentId");
        authorId = json.getString("authorId");
        authorName = json.getString("authorName");
        authorImage = json.optString("authorImage");
        text = json.optString("text");
        postImage = json.optString("postImage");
        dateText = DateUtils.getRelativeTimeSpanString(formatter.parse(json.getString("date")).getTime()).toString();
    }
}
