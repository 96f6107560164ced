package au.com.welvavan.evie.Core.base;

import android.support.v4.app.Fragment;

import au.com.welvavan.evie.Core.LookupManager;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DataVersionStore;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.UserProfile;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuEntry;
import au.com.welvavan.evie.Models.menu.MenuItem;

import java.util.ArrayList;

/**
 * Base of the event's main menus. The entries are the items under the app item (1, 1); each
 * opens its target, which a redirect (string 1, 1, 11) may point elsewhere. Subclasses build
 * their rows from menuEntries and show badges through the alert hooks.
 */
public abstract class BaseFragment extends Fragment {

    public ArrayList<MenuEntry> menuEntries = new ArrayList<>();
    /**
     * The sponsor (template 6) that the app item links to; 0 for none.
     */
    protected int bannerModuleId;
    private int menuVersion;

    protected void prepareMenu() {
        ResourceStore store = ResourceStore.getInstance(getActivity());
        menuEntries = new ArrayList<>();
        for (MenuItem item : EventStore.getChildren(getActivity(), 1, 1)) {
            Integer[] target = store.getRedirect(item.getTemplateId(), item.getModuleId());
            menuEntries.add(new MenuEntry(item, new MenuItem(target[1], target[0])));
        }
        bannerModuleId = store.getLink(1, 1, 6);
        menuVersion = DataVersionStore.getVersions(getActivity())[0];
    }

    /**
     * Reloads the entries; subclasses then rebuild their rows.
     */
    protected void refreshMenu() {
        prepareMenu();
    }

    /**
     * The account row (template 9): the signed-in user's name, else the row's own title.
     */
    public String getDynamicItemTitle() {
        UserProfile profile = new UserProfile();
        profile.load(getActivity(), AppUtils.getProjectId(getActivity()));
        if (profile.isLoggedIn()) return (profile.firstName + " " + profile.lastName).trim();
        return ResourceStore.getInstance(getActivity()).getString(9, 2, 1);
    }

    /**
     * Slides the settings bar (change event, about, language, refresh) in or out.
     */
    public abstract void toggleSettingsBar();

    public void openItem(int templateId, int moduleId) {
        LookupManager.open((BaseActivity) getActivity(), templateId, moduleId);
    }

    /**
     * With alerts set, the notification list is fetched and the new-alert badges show while any
     * notification is unread. live sets the live badges.
     */
    protected void checkAlerts(boolean alerts, boolean live) {
        setLiveAlertsVisible(live);
        if (alerts) new AlertCheckTask(this).execute(ResourceStore.createDefaultJson(getActivity()));
    }

    protected void setNewAlertsVisible(boolean visible) {
    }

    protected void setLiveAlertsVisible(boolean visible) {
    }

    /**
     * Clears the highlighted row; the host calls it when the last page over the menu has closed.
     * By default it is deselectAll.
     */
    public void resetSelection() {
        deselectAll();
    }

    public void deselectAll() {
    }

    /**
     * Called by a menu once its view is built, under either name; nothing more is done then.
     */
    protected void onMenuCreated() {
    }

    protected void onMenuViewCreated() {
    }

    /**
     * The menu's sliding panels as a menu states them once its view is built. The hosts here show
     * the menu without sliding panels, so nothing is done with them, and onPanelShown and
     * onPanelHidden are not called.
     */
    protected void configurePanels(boolean first, boolean second) {
    }

    protected void onPanelShown(boolean fullyOpen) {
    }

    protected void onPanelHidden(boolean fullyClosed) {
    }

    /**
     * A content update while the menu was away rebuilds it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!menuEntries.isEmpty() && menuVersion != DataVersionStore.getVersions(getActivity())[0]) refreshMenu();
    }
}
