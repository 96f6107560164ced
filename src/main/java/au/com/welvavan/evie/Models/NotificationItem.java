package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.menu.MenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * One notification, from the server's list or from a content item. Type 2 shows content as an
 * image name; linkType and linkId name the item it opens (0 for none).
 */
public class NotificationItem {

    public int id, type, imageSource, referenceId, referenceType, linkType, linkId;
    public String title, content, imageFile;
    public Date date;

    /**
     * Reads one entry of the server's list; its date is "yyyy-MM-dd HH:mm:ss" in GMT. False when
     * a field is missing or the date does not parse.
     */
    public boolean parse(JSONObject json) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            id = json.getInt("id");
            title = json.getString("title");
            content = json.getString("content");
            type = json.getInt("type");
            date = format.parse(json.getString("date"));
            imageSource = json.getInt("imageSource");
            imageFile = json.getString("imageFile");
            referenceId = json.getInt("referenceId");
            referenceType = json.getInt("referenceType");
            linkType = json.getInt("linkType");
            linkId = json.getInt("linkId");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads a content item of templateId: string 1 the title, 2 the content, 3 the type, 4 and 5
     * the template and module of the link. False for an item of another template.
     */
    public boolean loadFromItem(Context context, MenuItem item, int templateId) {
        if (item.getTemplateId() != templateId) return false;
        ResourceStore store = ResourceStore.getInstance(context);
        id = item.getModuleId();
        title = store.getStringForItem(item, 1);
        content = store.getStringForItem(item, 2);
        type = store.getIntForItem(item, 3);
        linkType = store.getIntForItem(item, 4);
        linkId = store.getIntForItem(item, 5);
        return true;
    }

    /**
     * Remembers on the device that this notification was read, as "KEY_READ_NOTIFICATION_" + id.
     */
    public void markAsRead(Context context) {
        AppUtils.putBooleanPreference(context, "KEY_READ_NOTIFICATION_" + id, true);
    }
}
