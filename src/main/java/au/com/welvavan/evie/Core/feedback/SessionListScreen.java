/*
 * Shows the interactive sessions reported by the server, grouped by status. buildContent shows a
 * loading message and starts a LoadSessionsTask with the default request JSON. loadSessions takes
 * the reply, sorts each session into one of five lists by its status code and renders the
 * non-empty lists under their labels. Each row carries its SessionItem, and onClick uses that
 * item's status to open either the results page or the session itself.
 */
package au.com.welvavan.evie.Core.feedback;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.FormatUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.SessionComparator;
import au.com.welvavan.evie.Models.WebViewLauncher;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionListScreen extends BaseFragment2 implements View.OnClickListener {

    private void addSessionGroup(ArrayList<SessionItem> items, LinearListBuilder builder, LayoutInflater inflater, String label) {
        ResourceStore resources = ResourceStore.getInstance(getActivity());

        // An empty group adds nothing, not even its heading.
        if(items.size() > 0) {
            Collections.sort(items, new SessionComparator(getActivity()));

            builder.addBodyText(label, true, true);
            for(SessionItem session : items) {
                // Stays empty when no parent event is found; otherwise it is the event's string 1,
                // a line break, then the session's formatted property range.
                String sessionDetails = "";
                MenuItem event = EventStore.findParent(getActivity(), session.getTemplateId(), session.getModuleId());
                if(event != null) {
                    sessionDetails = resources.getString(event.getTemplateId(), event.getModuleId(), 1) + "\n";
                    sessionDetails += FormatUtils.formatPropertyRange(session.getTemplateId(), session.getModuleId(), resources);
                }

                // This screen is the row listener, and onClick expects the session to come back as
                // the tapped view's tag.
                View row = builder.addListRow(inflater, resources.getStringForItem(session, 1), sessionDetails, this, session);
                if(row != null) {
                    ((ImageView) row.findViewById(R.id.list_image)).setImageResource(R.drawable.blank_schedule);
                }
            }
        }
    }

    /**
     * The loading message is hidden first on every path, including the early returns for an error
     * or an empty list.
     */
    @SuppressLint("SimpleDateFormat")
    final void loadSessions(JSONObject result) {
        hideLoadingMessage();

        ArrayList<SessionItem> aboutToOpen = new ArrayList<>();
        ArrayList<SessionItem> openNow = new ArrayList<>();
        ArrayList<SessionItem> closedNow = new ArrayList<>();
        ArrayList<SessionItem> closedInTimeframe = new ArrayList<>();
        ArrayList<SessionItem> closedOutsideTimeframe = new ArrayList<>();

        try {
            // has is checked before getInt, so a reply without the key goes to the error message
            // instead of throwing. A null reply or any code other than 200 ends here without
            // building a list.
            if( (result != null) && (result.has("response")) && (result.getInt("response") == 200) ) {
                JSONArray sessions = result.getJSONArray("sessions");
                // getJSONArray throws if the key is missing, which skips to the catch with every
                // group empty, so an empty page is built instead of this message.
                if( (sessions == null) || (sessions.length() == 0) ) {
                    showMessage(null, "No Interactive Sessions Available", R.drawable.no_data);
                    return;
                }

                // now if we have any sessions split them out into groups
                for(int i = 0; i < sessions.length(); ++i) {
                    JSONObject item = sessions.getJSONObject(i);

                    SessionItem session = new SessionItem();
                    session.parentModuleId = item.getInt("parentModuleId");
                    session.sessionId = item.getInt("sessionId");
                    session.status = item.getInt("status");

                    // we will split this into categories for display

                    switch(session.status) {
                        // Status codes outside 0 to 4 match no case, and that session is dropped.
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
            } else {
                showMessage(null, "Unable to load Interactive Sessions", R.drawable.no_data);
                return;
            }
        } catch (JSONException e) {
            // keep the sessions read before the error
        }

        // If an entry fails to parse, the loop stops there and the sessions already sorted are
        // still shown.
        ResourceStore resources = ResourceStore.getInstance(getActivity());
        LinearListBuilder builder = new LinearListBuilder(getActivity(), contentLayout);
        builder.init();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Groups are shown in the order status 2, 1, 3, 0, 4, not by status number.
        addSessionGroup(aboutToOpen, builder, inflater, resources.getLabel(105));
        addSessionGroup(openNow, builder, inflater, resources.getLabel(104));
        addSessionGroup(closedInTimeframe, builder, inflater, resources.getLabel(106));
        addSessionGroup(closedNow, builder, inflater, resources.getLabel(103));
        addSessionGroup(closedOutsideTimeframe, builder, inflater, resources.getLabel(107));

        builder.render();

        if(animateLayout) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            contentLayout.setLayoutAnimation(controller);
            animateLayout = false;
        }
    }

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);

        // Label 8 is the text shown until loadSessions hides it.
        showLoadingMessage(ResourceStore.getInstance(getActivity()).getLabel(8));

        new LoadSessionsTask(this, ApiUrls.INTERACTIVE_SESSIONS_URL).execute(ResourceStore.createDefaultJson(getActivity()));
    }

    @Override
    public void onClick(View v) {
        try {
            // A tag that is not a SessionItem throws, and the catch ignores the tap; a null tag is
            // ignored the same way.
            SessionItem session = (SessionItem)v.getTag();

            // status 3 shows the results, statuses 1 and 2 open the session
            if(session.status == 3) {
                // Locale.ENGLISH keeps the session id in ASCII digits whatever the device locale;
                // the second argument is the app's query string.
                String url = String.format(Locale.ENGLISH, ApiUrls.SESSION_RESULTS_URL, session.sessionId, ResourceStore.buildQueryString(getActivity()));
                WebViewLauncher.open(this, "Results", url, pageIndex);
            } else if( (session.status == 2) || (session.status == 1) ) {
                // Statuses 0 and 4 fall through both branches, and the tap does nothing.
                openModule(550, session.sessionId);
            }
        } catch (Exception ex ) { }
    }
}
