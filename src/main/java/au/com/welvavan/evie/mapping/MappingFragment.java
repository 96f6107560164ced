/*
 * Builds a vertical layout with a bar above a WebView that fills the rest. The bar has a button
 * for each floor of the venue map, plus a Search button. Floor buttons carry their MenuItem as the
 * tag, and onClick passes it to showFloor, which points the WebView at the cached map file with
 * the floor image and a pin for each place. The Search button opens a SearchPopup over the places
 * of every floor. PlaceClickListener dismisses that popup through the searchPopup field and calls
 * showFloor with the chosen place's floor.
 */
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
import au.com.welvavan.evie.Views.SearchPopup;
import au.com.welvavan.mapping.SearchItem;
import au.com.welvavan.mapping.wayfinding.WayfindingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The floor plans of a venue map, with a button for each floor and a place search above the
 * map.html viewer (the copy in the cache), which shows the plan with a pin for each place on it.
 */
public class MappingFragment extends Fragment implements View.OnClickListener {

    private int templateId;
    private int moduleId;
    private WebView mapView;
    private ArrayList<SearchItem> places;
    SearchPopup searchPopup;

    /**
     * Must be called before the view is created, which reads both ids.
     */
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
        // Rebuilt whenever the view is, holding every place of every floor together with the floor
        // it is on, for the search.
        places = new ArrayList<>();
        for (MenuItem floor : floors) {
            addButton(floorBar, store.getStringForItem(floor, 1), floor);
            for (MenuItem place : EventStore.getChildren(context, floor.getTemplateId(), floor.getModuleId(), WayfindingManager.NODE)) {
                SearchItem item = new SearchItem();
                item.name = store.getStringForItem(place, 1);
                item.floor = floor;
                places.add(item);
            }
        }
        // Passing no floor leaves the tag null, which onClick takes as the search button.
        addButton(floorBar, "Search", null);

        mapView = new WebView(context);
        mapView.getSettings().setJavaScriptEnabled(true);
        mapView.getSettings().setBuiltInZoomControls(true);
        // Height 0 with weight 1 gives the viewer all the height the floor bar leaves.
        layout.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // With no floors the viewer stays empty.
        if (!floors.isEmpty())
            showFloor(floors.get(0));
        return layout;
    }

    /**
     * A floor's button shows it; the one without a floor opens the place search.
     */
    private void addButton(LinearLayout bar, String title, MenuItem floor) {
        ResourceStore store = ResourceStore.getInstance(getActivity());
        int padding = AppUtils.dpToPx(12, getActivity());
        TextView button = new TextView(getActivity());
        button.setText(title);
        button.setTextColor(store.getColor(9));
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        button.setTag(floor);
        button.setOnClickListener(this);
        // Equal weights share the bar's width evenly between all buttons.
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void onClick(View view) {
        // The popup is kept in a field so PlaceClickListener can dismiss it after a place is
        // chosen.
        if (view.getTag() == null)
            searchPopup = new SearchPopup(getActivity(), places, new PlaceClickListener(this));
        else
            showFloor((MenuItem) view.getTag());
    }

    /**
     * Loads the floor's plan and places into the viewer.
     */
    void showFloor(MenuItem floor) {
        ResourceStore store = ResourceStore.getInstance(getActivity());
        // Uri.Builder percent-encodes each query value, so spaces and commas in names reach the
        // viewer intact.
        Uri.Builder url = Uri.fromFile(new File(AppUtils.getCacheDirectory(getActivity()), AppUtils.mapFileName)).buildUpon()
                .appendQueryParameter("image", store.getImageForItem(floor, 1));
        for (MenuItem place : EventStore.getChildren(getActivity(), floor.getTemplateId(), floor.getModuleId(), WayfindingManager.NODE)) {
            // Each pin is x,y,name from the place's values 3, 4 and 1, for example
            // pin=120,340,Foyer; Locale.ENGLISH keeps the digits plain.
            url.appendQueryParameter("pin", String.format(Locale.ENGLISH, "%d,%d,%s", store.getIntForItem(place, 3),
                    store.getIntForItem(place, 4), store.getStringForItem(place, 1)));
        }
        mapView.loadUrl(url.toString());
    }
}
