package au.com.welvavan.evie.mapping;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.mapping.wayfinding.WayfindingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The floor plans of a venue map, with a button for each floor above the map.html viewer (the
 * copy in the cache), which shows the plan with a pin for each place on it.
 */
public class MappingFragment extends Fragment implements View.OnClickListener {

    private int templateId;
    private int moduleId;
    private WebView mapView;

    public void setModule(int templateId, int moduleId) {
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        ResourceStore store = ResourceStore.getInstance(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout floorBar = new LinearLayout(context);
        floorBar.setBackgroundColor(store.getColor(8));
        layout.addView(floorBar);

        ArrayList<MenuItem> floors = EventStore.getChildren(context, templateId, moduleId, WayfindingManager.FLOOR);
        int padding = AppUtils.dpToPx(12, context);
        for (MenuItem floor : floors) {
            TextView button = new TextView(context);
            button.setText(store.getStringForItem(floor, 1));
            button.setTextColor(store.getColor(9));
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setTag(floor);
            button.setOnClickListener(this);
            floorBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        mapView = new WebView(context);
        mapView.getSettings().setJavaScriptEnabled(true);
        mapView.getSettings().setBuiltInZoomControls(true);
        layout.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (!floors.isEmpty())
            showFloor(floors.get(0));
        return layout;
    }

    @Override
    public void onClick(View view) {
        showFloor((MenuItem) view.getTag());
    }

    /**
     * Loads the floor's plan and places into the viewer.
     */
    void showFloor(MenuItem floor) {
        ResourceStore store = ResourceStore.getInstance(getActivity());
        Uri.Builder url = Uri.fromFile(new File(AppUtils.getCacheDirectory(getActivity()), AppUtils.mapFileName)).buildUpon()
                .appendQueryParameter("image", store.getImageForItem(floor, 1));
        for (MenuItem place : EventStore.getChildren(getActivity(), floor.getTemplateId(), floor.getModuleId(), WayfindingManager.NODE)) {
            url.appendQueryParameter("pin", String.format(Locale.ENGLISH, "%d,%d,%s", store.getIntForItem(place, 3),
                    store.getIntForItem(place, 4), store.getStringForItem(place, 1)));
        }
        mapView.loadUrl(url.toString());
    }
}
