package au.com.welvavan.evie.Core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Core.base.ContentHost;
import au.com.welvavan.evie.Core.feedback.AlertListScreen;
import au.com.welvavan.evie.Core.feedback.ArticleSearchFragment;
import au.com.welvavan.evie.Core.feedback.AttendanceListScreen;
import au.com.welvavan.evie.Core.feedback.BadgeScreen;
import au.com.welvavan.evie.Core.feedback.CachedListScreen;
import au.com.welvavan.evie.Core.feedback.ContentListScreen;
import au.com.welvavan.evie.Core.feedback.EventListScreen;
import au.com.welvavan.evie.Core.feedback.FeedbackForm;
import au.com.welvavan.evie.Core.feedback.FilterableListFragment;
import au.com.welvavan.evie.Core.feedback.HomeMenuFragment;
import au.com.welvavan.evie.Core.feedback.ItemListFragment;
import au.com.welvavan.evie.Core.feedback.ItemListScreen;
import au.com.welvavan.evie.Core.feedback.ModuleScreen;
import au.com.welvavan.evie.Core.feedback.NotificationListFragment;
import au.com.welvavan.evie.Core.feedback.ProfilePage;
import au.com.welvavan.evie.Core.feedback.ScheduleFragment;
import au.com.welvavan.evie.Core.feedback.SessionHeaderSection;
import au.com.welvavan.evie.Core.feedback.SessionListScreen;
import au.com.welvavan.evie.Core.feedback.SessionListScreen2;
import au.com.welvavan.evie.Core.feedback.TweetListScreen;
import au.com.welvavan.evie.Models.PageController;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.InteractiveSessionActivity;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.evie.mapping.MapLinks;

import java.util.ArrayList;

/**
 * Finds the layout of a template and the screen that shows an item, and opens that screen on the
 * host activity.
 */
public class LookupManager {

    private static final LookupManager instance = new LookupManager();

    /**
     * The one LookupManager, for a page that is handed it; its members are all static.
     */
    public static LookupManager getInstance() {
        return instance;
    }

    /**
     * The layout of a template is stored as strings of the item (templateId, 0):
     * string 1 holds the rows, separated by ';'. A row's elements are separated by ',' and each
     * element is "type:subtype:textId:templateId", trailing parts left out being 0. For example
     * "104;100:100:2,105;108:101:0:26" is a header row, a row of body text (string 2) and a
     * divider, and a grid of the linked speakers (template 26).
     * String 2 is the template of the children, string 3 "1" shows the footer.
     * Null when the template has neither rows nor a child template.
     */
    public static ActionGroup getActionGroup(Context context, int templateId) {
        ResourceStore store = ResourceStore.getInstance(context);
        String rows = store.getString(templateId, 0, 1);
        int childTemplateId = store.getInt(templateId, 0, 2);
        if (TextUtils.isEmpty(rows) && childTemplateId == 0)
            return null;

        ActionGroup group = new ActionGroup(templateId);
        group.childTemplateId = childTemplateId;
        group.showFooter = store.isEnabled(templateId, 0, 3);
        for (String row : rows.isEmpty() ? new String[0] : rows.split(";")) {
            ArrayList<ActionMatcher> elements = new ArrayList<>();
            for (String element : row.split(",")) {
                String[] parts = element.trim().split(":");
                ActionMatcher matcher = new ActionMatcher();
                matcher.type = Integer.parseInt(parts[0]);
                matcher.subtype = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
                matcher.textId = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
                matcher.templateId = parts.length > 3 ? Integer.parseInt(parts[3]) : 0;
                elements.add(matcher);
            }
            group.rows.add(elements);
        }
        return group;
    }

    /**
     * Opens the item after applying the store's redirects. Map items open on their map screens
     * (MapLinks), a live session on InteractiveSessionActivity; any other screen goes above the
     * owner's page, or above the menu when the owner is not a page. False when no screen shows
     * the template.
     */
    public static boolean open(PageController owner, int templateId, int moduleId) {
        Activity activity = owner.getHostActivity();
        Integer[] target = ResourceStore.getInstance(activity).getRedirect(templateId, moduleId);
        if (MapLinks.open(activity, target[0], target[1]))
            return true;
        // String 4 of an interactive item (550) makes it a list of sessions, "2" of the open ones
        // only; without it the item is a session, which opens live.
        int sessionList = target[0] == 550 ? ResourceStore.getInstance(activity).getInt(550, target[1], 4) : 0;
        if (target[0] == 550 && sessionList == 0) {
            activity.startActivity(new Intent(activity, InteractiveSessionActivity.class).putExtra("moduleId", target[1]));
            return true;
        }
        ContentHost screen = sessionList == 2 ? new SessionListScreen2() : createScreen(activity, target[0], target[1]);
        if (screen == null)
            return false;

        ActionGroup layout = getActionGroup(activity, target[0]);
        screen.setActionGroup(layout != null ? layout : new ActionGroup(target[0]), target[1]);
        // A page holding a lock item (template 33) opens only after its password is entered.
        ArrayList<MenuItem> locks = EventStore.getChildren(activity, target[0], target[1], 33);
        if (locks.isEmpty()) {
            show(owner, screen);
        } else {
            LoginDialog dialog = new LoginDialog(activity, 5, locks.get(0));
            dialog.setListener(new PasswordGateListener(owner, screen));
            dialog.show();
        }
        return true;
    }

    static void show(PageController owner, ContentHost screen) {
        ((BaseActivity) owner.getHostActivity()).openScreen(screen, owner instanceof ContentHost ? ((ContentHost) owner).pageIndex : 0, true);
    }

    /**
     * The screen for items of a template, or null when this build has none. The account menu
     * opens the attendance list as session 0. A sponsor (6), a related item (10) and an item
     * linking to a session (28) are content pages; the achievements (235) are on the user's own
     * profile.
     */
    static ContentHost createScreen(Context context, int templateId, int moduleId) {
        switch (templateId) {
            case 20:
                return new ScheduleFragment();
            case 22:
                return moduleId == 0 ? new AttendanceListScreen() : new SessionHeaderSection();
            case 25:
                return new CachedListScreen();
            case 6:
            case 10:
            case 26:
            case 28:
            case 30:
            case 74:
            case 97:
            case 210:
                return new ModuleScreen();
            case 31:
                return new ItemListScreen();
            case 40:
                return new FilterableListFragment();
            case 41:
                return new ArticleSearchFragment();
            case 42:
                return new TweetListScreen();
            case 43:
                return new EventListScreen();
            case 44:
                return new BadgeScreen();
            case 45:
                return new NotificationListFragment();
            case 46:
                return new AlertListScreen();
            case 71:
                return new HomeMenuFragment();
            case 96:
                return new ContentListScreen();
            case 125:
                return new ItemListFragment();
            case 201:
                return new FeedbackForm();
            case 235:
                ProfilePage page = new ProfilePage();
                page.setPublicId(ResourceStore.getInstance(context).getStringByKey("publicId"));
                return page;
            case 550:
                return new SessionListScreen();
            default:
                return null;
        }
    }
}
