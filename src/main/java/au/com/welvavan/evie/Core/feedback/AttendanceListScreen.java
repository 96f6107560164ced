package au.com.welvavan.evie.Core.feedback;

import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The user's items of the templates that track attendance (sessions, events), each with a toggle
 * of its own: the during-event one while a schedule day is today, else the default one. The
 * toggle is in the accent colour once the user has checked in to the item.
 */
public class AttendanceListScreen extends BaseFragment2 {

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);
        ResourceStore store = ResourceStore.getInstance(getActivity());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        boolean duringEvent = false;
        for (MenuItem day : EventStore.getItemsOfTemplate(getActivity(), 20, 21))
            duringEvent |= store.getStringForItem(day, 2).equals(today);

        LinearListBuilder builder = new LinearListBuilder(getActivity(), contentLayout);
        builder.init();
        for (int templateId : AttendanceChecker.getModuleIds(getActivity())) {
            for (Map.Entry<Integer, ItemMetadata> entry : AttendanceChecker.loadMetadata(getActivity(), templateId).entrySet())
                builder.addToggleRow(new MenuItem(entry.getKey(), templateId), duringEvent, entry.getValue().attended);
        }
        builder.render();
        if (builder.isEmpty)
            showMessage(container, null, R.drawable.no_data);
    }

    @Override
    protected void setupTitle() {
        setScreenTitle(ResourceStore.getInstance(getActivity()).getLabel(51));
    }
}
