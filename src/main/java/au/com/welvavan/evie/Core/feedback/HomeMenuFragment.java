/*
 * Builds the fragment's menu as a vertical list through a LinearListBuilder. The list has a sorted
 * section of module buttons, taken from the attendance module ids and the stored schedule,
 * followed by buttons that depend on whether a profile is enabled and logged in. Every button gets
 * a click listener that holds this fragment. buildContent must run first, because it creates the
 * menuBuilder that buildMenu and logOut both use. Logging out starts a logout request, clears the
 * stored profile session and the ResourceStore login fields, closes the host view, and rebuilds
 * the menu in its logged-out form.
 */
package au.com.welvavan.evie.Core.feedback;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.base.BaseActivity;
import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.FeatureFlags;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScheduleRepository;
import au.com.welvavan.evie.Models.UserProfile;
import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.modules.ModuleEntry;
import au.com.welvavan.evie.Models.modules.ModuleNames;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;

public class HomeMenuFragment extends BaseFragment2
{
    /**
     * Stays null until buildContent creates it, so buildMenu and logOut throw if they are called
     * before buildContent.
     */
    LinearListBuilder menuBuilder;

    final void logOut()
    {
        ResourceStore store = ResourceStore.getInstance(getActivity());

        JSONObject json = ResourceStore.createDefaultJson(getContext());
        // The logout request starts here, and the local state below is cleared straight after
        // without waiting for its result.
        new NotificationDetailDialogTask(this, ApiUrls.logout).execute(json);

        // clear the session of the stored user profile
        UserProfile profile = new UserProfile();
        // The profile is loaded before the profile id is blanked, so its other fields are saved back as
        // loaded and only the session is dropped.
        profile.load(getActivity(), ResourceStore.getInstance(getActivity()).projectId);
        profile.profileId = "";
        profile.save(getActivity());

        // Clears the login fields on the shared store so that any later reads of the store see a
        // logged-out user.
        store.setJson(null);
        store.setProfilePoints(0);
        store.loggedIn = false;
        store.loggedInProfileId = null;

        closeHost();

        // rebuild menu
        menuBuilder.clear();
        buildMenu();
    }

    private void closeHost()
    {
        ((BaseActivity) getActivity()).closeHostView();
    }

    final void openHost()
    {
        ((BaseActivity) getActivity()).openHostView();
    }

    final void startLogOut()
    {
        new LogOutTask(this, getActivity()).execute();
    }

    /**
     * Builds one entry per attendance module id and merges ids 22 and 101 into a single entry with
     * id 22. A schedule entry with id 125 is added only when checkSchedule is true and stored
     * schedule entries exist. The entries are sorted by ModuleEntry's own ordering and then added
     * under a heading, with a divider at the end. For example, ids [101, 5, 22] give two entries:
     * id 22 (label 51), created when 101 arrives, and id 5; the later 22 is skipped.
     */
    private void addMenuItems(LinearListBuilder linearListBuilder, LayoutInflater inflater, boolean checkSchedule)
    {
        ResourceStore store = ResourceStore.getInstance(getActivity());
        ArrayList<Integer> attendanceChecks = AttendanceChecker.getModuleIds(getActivity());
        // Makes sure the shared entry is added once, whichever of 22 or 101 comes first.
        boolean addedAttendanceScreen = false;
        ArrayList<ModuleEntry> entries = new ArrayList<>();
        for (int id : attendanceChecks)
        {
            // modules 22 and 101 share a single menu entry
            if (id == 22 || id == 101)
            {
                if (!addedAttendanceScreen)
                {
                    ModuleEntry entry = new ModuleEntry();
                    entry.label = store.getLabel(51);
                    entry.id = 22;
                    entries.add(entry);
                    addedAttendanceScreen = true;
                }
            }
            else
            {
                ModuleEntry entry = new ModuleEntry();
                entry.label = ModuleNames.getName(getActivity(), id);
                entry.id = id;
                entries.add(entry);
            }
        }
        if (checkSchedule && ScheduleRepository.loadEntries(getActivity()).size() > 0)
        {
            ModuleEntry entry = new ModuleEntry();
            entry.label = store.getLabel(4007);
            entry.id = 125;
            entries.add(entry);
        }
        // With no entries the method returns before the heading and divider, so the menu shows no
        // empty section.
        if (entries.size() != 0)
        {
            Collections.sort(entries);
        }
        else
        {
            return;
        }
        // One listener instance is shared by all module buttons in this section.
        MenuItemClickListener actionListener = new MenuItemClickListener(this);

        linearListBuilder.addBodyText(store.getLabel(13), false, true);
        for (ModuleEntry entry : entries)
        {
            // Icon choice: id 22 uses bi_21, id 125 uses bi_32, and every other id uses bi_24.
            String imageName = entry.id == 22 ? "bi_21.png" : "bi_24.png";
            if(entry.id == 125)
            {
                imageName = "bi_32.png";
            }
            linearListBuilder.addGenericButton(inflater, entry.label, Integer.valueOf(entry.id), imageName, actionListener);
        }
        linearListBuilder.addDivider();
    }

    @SuppressLint("NewApi")
    final void showEmailExportDialog()
    {
        new LoginDialog(getActivity(), 2).show();
    }

    final void buildMenu()
    {
        ResourceStore store = ResourceStore.getInstance(getActivity());

        // When setting 4000 is off, profile stays null, and every later use of profile is guarded
        // by hasProfile.
        boolean hasProfile = store.isSetting2(4000);

        UserProfile profile = null;
        if(hasProfile)
        {
            profile = new UserProfile();
            profile.load(getActivity(), store.projectId);
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();

        menuBuilder.init();

        if (store.isSetting2(2))
        {
            // The short-circuit keeps a null profile from being dereferenced, and it offers the
            // schedule entry only to a logged-in profile.
            addMenuItems(menuBuilder, inflater, hasProfile && profile.isLoggedIn());
        }

        if (hasProfile)
        {
            boolean isLoggedIn = profile.isLoggedIn();
            if (isLoggedIn)
            {
                // Missing name fields become empty strings, so a user with only a first name gets
                // that name followed by a trailing space.
                String userName = String.format(Locale.ENGLISH, "%s %s", store.getStringOrDefault("firstName", ""), store.getStringOrDefault("lastName", ""));
                menuBuilder.addBodyText(userName, false, true);
                if (store.isSetting2(4011))
                {
                    menuBuilder.addGenericButton(inflater, store.getString(70, 1, 1), Integer.valueOf(0), "bi_67.png", new ProfileLinkClickListener(this));
                }
                if (store.isSetting2(3))
                {
                    menuBuilder.addGenericButton(inflater, store.getLabel(57), Integer.valueOf(0), "bi_63.png", new LoggedInSettingClickListener(this));
                }
                if (FeatureFlags.isEnabled(getActivity()))
                {
                    menuBuilder.addGenericButton(inflater, store.getLabel(4016), Integer.valueOf(0), "bi_78.png", new FeatureFlagClickListener(this));
                }
                // The account option button appears only while setting 8 is off.
                if (!store.isSetting2(8))
                {
                    menuBuilder.addGenericButton(inflater, store.getLabel(58), Integer.valueOf(0), "bi_64.png", new AccountOptionClickListener(this));
                }
                menuBuilder.addGenericButton(inflater, store.getLabel(59), Integer.valueOf(0), "bi_62.png", new LoggedInFooterClickListener(this));
            } else {
                if (store.isSetting2(3)) {
                    menuBuilder.addGenericButton(inflater, store.getLabel(57), Integer.valueOf(0), "bi_63.png", new LoggedInSettingClickListener(this));
                }
                menuBuilder.addGenericButton(inflater, store.getLabel(60), Integer.valueOf(0), "bi_65.png", new LoggedOutFooterClickListener(this));
            }
        } else {
            if (store.isSetting2(3)) {
                // Without a profile, only the email button can appear, with an icon of its own.
                menuBuilder.addGenericButton(inflater, store.getLabel(57), Integer.valueOf(0), "bi_58.png", new LoggedInSettingClickListener(this));
            }
        }

        // Runs once, after all rows are added, and draws what init and the add calls collected.
        menuBuilder.render();
    }

    @Override
    public void buildContent(RelativeLayout layout)
    {
        super.buildContent(layout);

        // Created before buildMenu, which depends on it, and bound to the base class's
        // contentLayout.
        menuBuilder = new LinearListBuilder(getActivity(), contentLayout);

        buildMenu();

        if (animateLayout)
        {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            contentLayout.setLayoutAnimation(controller);
            // Clearing the flag means the layout animation is attached only on the first build
            // that finds it set.
            animateLayout = false;
        }
    }
}
