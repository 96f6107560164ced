/*
 * Full-screen variant of the session list with its own chrome. buildContent adds an app bar below
 * the status bar with exit and profile buttons, shows a loading message and starts the session
 * request, while createHeader places a header panel at the top. loadSessions always renders an
 * icon link and divider first, then either the status groups or a no-sessions heading, using an ok
 * flag instead of returning early. onClick handles both bar buttons and the session rows, and
 * exiting goes through a confirmation dialog before resetting the project and relaunching Loader.
 */
package au.com.welvavan.evie.Core.feedback;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.LookupManager;
import au.com.welvavan.evie.Core.base.StandaloneFragment;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.FormatUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ProjectLoader;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.SessionComparator;
import au.com.welvavan.evie.Models.WebViewLauncher;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.StandaloneHeaderView;
import au.com.welvavan.evie.Views.MessageDialog;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandaloneSessionScreen extends StandaloneFragment implements View.OnClickListener {
    /**
     * Set in buildContent and null until then.
     */
    public View appBar;

    private void addSessionGroup(ArrayList<SessionItem> items, LinearListBuilder builder, LayoutInflater inflater, String label) {
        ResourceStore resources = ResourceStore.getInstance(getActivity());

        if(items.size() > 0) {
            Collections.sort(items, new SessionComparator(getActivity()));

            builder.addBodyText(label, true, true);
            for(SessionItem session : items) {
                String sessionDetails = "";
                MenuItem event = EventStore.findParent(getActivity(), session.getTemplateId(), session.getModuleId());
                if(event != null) {
                    sessionDetails = resources.getString(event.getTemplateId(), event.getModuleId(), 1) + "\n";
                    sessionDetails += FormatUtils.formatPropertyRange(session.getTemplateId(), session.getModuleId(), resources);
                }

                View row = builder.addListRow(inflater, resources.getStringForItem(session, 1), sessionDetails, this, session);
                // Unlike the plain list screen, each row is followed by an indented divider,
                // including the last row in a group.
                builder.addIndentedDivider();
                if(row != null) {
                    ((ImageView) row.findViewById(R.id.list_image)).setImageResource(R.drawable.blank_schedule);
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    final void loadSessions(JSONObject result) {
        hideLoadingMessage();

        ArrayList<SessionItem> aboutToOpen = new ArrayList<>();
        ArrayList<SessionItem> openNow = new ArrayList<>();
        ArrayList<SessionItem> closedNow = new ArrayList<>();
        ArrayList<SessionItem> closedInTimeframe = new ArrayList<>();
        ArrayList<SessionItem> closedOutsideTimeframe = new ArrayList<>();

        // ok decides whether the groups or the no-sessions heading are shown; a null reply skips
        // parsing and shows the heading.
        boolean ok = (result != null);

        try {
            if(result != null) {
                // A non-200 or missing code clears ok, yet parsing still goes on; the filled
                // groups are simply never shown.
                ok = (result.has("response")) && (result.getInt("response") == 200);

                // A missing key throws into the catch with ok still as set above, so a 200 reply
                // without sessions shows only the first link and divider, with no heading.
                JSONArray sessions = result.getJSONArray("sessions");
                // An empty array clears ok, and the loop below runs zero times, giving the
                // no-sessions heading.
                if( (sessions == null) || (sessions.length() == 0) )
                    ok = false;

                // now if we have any sessions split them out into groups
                for(int i = 0; i < sessions.length(); ++i) {
                    JSONObject item = sessions.getJSONObject(i);

                    SessionItem session = new SessionItem();
                    session.parentModuleId = item.getInt("parentModuleId");
                    session.sessionId = item.getInt("sessionId");
                    session.status = item.getInt("status");

                    // we will split this into categories for display

                    switch(session.status) {
                        // Status codes outside 0 to 4 are dropped.
                        case 0:
                            closedNow.add(session);
                            break;

                        case 1:
                            openNow.add(session);
                            break;

                        case 2:
                            aboutToOpen.add(session);
                            break;

                        case 3:
                            closedInTimeframe.add(session);
                            break;

                        case 4:
                            closedOutsideTimeframe.add(session);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            // keep the sessions read before the error
        }

        // If a later entry fails to parse, the sessions sorted before it are kept and ok is
        // unchanged.
        ResourceStore resources = ResourceStore.getInstance(getActivity());
        LinearListBuilder builder = new LinearListBuilder(getActivity(), contentLayout);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // the exit link is always shown, even without sessions
        builder.init();
        // The link's text is this screen's own string 3, and the link is rendered as a block of
        // its own before the sessions.
        builder.addIconLink(this, resources.getStringForItem(this, 3), 0);
        builder.addDivider();
        builder.render();

        // Each branch opens and renders its own block after the link block.
        if(ok) {
            builder.init();
            // Same display order as the plain list: status 2, 1, 3, 0, then 4.
            addSessionGroup(aboutToOpen, builder, inflater, resources.getLabel(105));
            addSessionGroup(openNow, builder, inflater, resources.getLabel(104));
            addSessionGroup(closedInTimeframe, builder, inflater, resources.getLabel(106));
            addSessionGroup(closedNow, builder, inflater, resources.getLabel(103));
            addSessionGroup(closedOutsideTimeframe, builder, inflater, resources.getLabel(107));
            builder.render();
        } else {
            builder.init();
            builder.addCenteredHeading("No Interactive Sessions Available", true);
            builder.render();
        }

        if(animateLayout) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            contentLayout.setLayoutAnimation(controller);
            animateLayout = false;
        }
    }

    @Override
    protected int getAppBarHeight() {
        return AppUtils.dpToPx(56, getActivity());
    }

    @Override
    protected boolean createHeader() {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        StandaloneHeaderView panel = new StandaloneHeaderView(getActivity(), rlp);

        // The title is string 1 of item (2, 1), the same item openProfileSettings opens; the
        // subtitle is this screen's string 2.
        panel.setTitle(ResourceStore.getInstance(getActivity()).getString(2, 1, 1));
        panel.setSubtitle(ResourceStore.getInstance(getActivity()).getStringForItem(this, 2));
        // headerId is read back from the view after the id is set, so the two always agree.
        panel.getView().setId(R.id.def_header);
        headerId = panel.getView().getId();

        rootLayout.addView(panel.getView());
        // header keeps the panel object, not only its view.
        header = panel;

        return true;
    }

    public void openProfileSettings() {
        // Opens item template 2, module 1, whose string 1 is the header title.
        LookupManager.open(this, 2, 1);
    }

    public void showExitConfirmation() {
        // first confirm that the user wants to exit
        MessageDialog msgDialog = new MessageDialog(getActivity());
        msgDialog.setTitle("Confirm");
        msgDialog.setMessage("Are you sure you want to exit this event?");
        msgDialog.setCancelButton("Cancel", null);
        // Cancel has no listener; the OK listener gets both this screen and the dialog.
        msgDialog.setOkButton("Ok", new ExitConfirmListener(this, msgDialog));
        msgDialog.show();
    }

    @Override
    public void onExitConfirmed() {
        // The event is left first, so Loader shows the chooser instead of reopening it. finish
        // only schedules the activity to close, so the fragment is still attached when
        // startActivity runs next.
        ProjectLoader.resetProject(getActivity());
        getActivity().finish();
        startActivity(new Intent(getActivity(), Loader.class));
    }

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);

        // Inflated with no parent, so it has no layout params until addView gives it rootLayout's
        // defaults; the cast that follows relies on those being RelativeLayout params.
        appBar = LayoutInflater.from(getActivity()).inflate(R.layout.interactive_standalone_app_bar, null);
        rootLayout.addView(appBar);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)appBar.getLayoutParams();
        // The top margin equals the status bar height, so the bar starts just below it.
        rlp.topMargin = AppUtils.getStatusBarHeight(getActivity());
        appBar.setLayoutParams(rlp);

        // Both buttons use this screen's onClick, which tells them apart by view id.
        appBar.findViewById(R.id.sh_logout).setOnClickListener(this);
        appBar.findViewById(R.id.sh_profile_settings).setOnClickListener(this);

        // Colour 10 is used for both labels and for tinting both icons.
        int color = ResourceStore.getInstance(getActivity()).getColor(10);
        ((TextView)appBar.findViewById(R.id.sh_logout_text)).setTextColor(color);
        ((TextView)appBar.findViewById(R.id.sh_profile_settings_text)).setTextColor(color);
        ((ImageView) appBar.findViewById(R.id.sh_logout_icon)).setImageBitmap(
                ImageLoader.decodeTinted(getActivity(), R.drawable.icon_is_exit, color));
        ((ImageView) appBar.findViewById(R.id.sh_profile_settings_icon)).setImageBitmap(
                ImageLoader.decodeTinted(getActivity(), R.drawable.icon_is_profile, color));

        // The same loading label 8 as the plain list, hidden again by loadSessions.
        showLoadingMessage(ResourceStore.getInstance(getActivity()).getLabel(8));

        // The task gets setDelay(400) before execute, with the same default request JSON as the
        // plain list.
        new LoadStandaloneSessionsTask(this, ApiUrls.INTERACTIVE_SESSIONS_URL).setDelay(400).execute(ResourceStore.createDefaultJson(getActivity()));
    }

    @Override
    public void onClick(View v) {
        try {
            // The id checks run before the tag cast, so the two bar buttons never reach it.
            if (v.getId() == R.id.sh_logout) {
                showExitConfirmation();
            } else if (v.getId() == R.id.sh_profile_settings) {
                openProfileSettings();
            } else {
                // A view without a SessionItem tag throws, and the catch below ignores
                // the tap. Statuses 0 and 4 do nothing.
                SessionItem session = (SessionItem) v.getTag();

                // status 3 shows the results, statuses 1 and 2 open the session
                if (session.status == 3) {
                    // Same results URL as the plain list, formatted with Locale.ENGLISH so the id
                    // stays in ASCII digits.
                    String url = String.format(Locale.ENGLISH, ApiUrls.SESSION_RESULTS_URL, session.sessionId, ResourceStore.buildQueryString(getActivity()));
                    WebViewLauncher.open(this, "Results", url, pageIndex);
                } else if ((session.status == 2) || (session.status == 1)) {
                    openModule(550, session.sessionId);
                }
            }
        } catch (Exception ex ) { }
    }
}
