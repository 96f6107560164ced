package au.com.welvavan.evie.mapping;

import android.app.Activity;
import android.content.Intent;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.SharedUI.WayfindingActivity;
import au.com.welvavan.evie.TabletUI.TabletMappingActivity;
import au.com.welvavan.evie.Views.HereMaps;
import au.com.welvavan.mapping.wayfinding.WayfindingManager;

/**
 * Opens the map items on their screens: a venue map (template 98) with its floor plans, a place
 * on it (template 94) with the way there, and a map location (template 95: string 1 name, 2 and
 * 3 latitude and longitude, 4 and 5 where the route starts, 6 and 7 venue and space ids, 8 "1"
 * to start at the user's position and route from it) on the map, marked and routed to.
 */
public class MapLinks {

    public static final int LOCATION = 95;

    /**
     * False when the item is not a map item.
     */
    public static boolean open(Activity activity, int templateId, int moduleId) {
        Intent intent;
        switch (templateId) {
            case WayfindingManager.MAP:
                intent = new Intent(activity, TabletMappingActivity.class).putExtra("templateId", templateId).putExtra("moduleId", moduleId);
                break;
            case WayfindingManager.NODE:
                intent = routeIntent(activity, moduleId);
                break;
            case LOCATION:
                intent = locationIntent(activity, moduleId);
                break;
            default:
                return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * Step by step from the venue map's start place to the place, over the map's graph.
     */
    private static Intent routeIntent(Activity activity, int nodeId) {
        MenuItem floor = EventStore.findParent(activity, WayfindingManager.NODE, nodeId);
        int mapId = EventStore.findParent(activity, floor.getTemplateId(), floor.getModuleId()).getModuleId();
        WayfindingManager.getInstance().load(activity, mapId);
        return new Intent(activity, WayfindingActivity.class).putExtra("wayfindingId", String.valueOf(mapId))
                .putExtra("startNode", ResourceStore.getInstance(activity).getInt(WayfindingManager.MAP, mapId, 2))
                .putExtra("endNode", nodeId);
    }

    private static Intent locationIntent(Activity activity, int moduleId) {
        ResourceStore store = ResourceStore.getInstance(activity);
        double lat = coordinate(store, moduleId, 2);
        double lng = coordinate(store, moduleId, 3);
        boolean fromUser = store.isEnabled(LOCATION, moduleId, 8);
        return new Intent(activity, HereMaps.class)
                .putExtra("lat", lat).putExtra("long", lng).putExtra("addMarkerAtFocusPoint", true)
                .putExtra("backupLat", lat).putExtra("backupLong", lng).putExtra("startAtUserPos", fromUser)
                .putExtra("destLat", lat).putExtra("destLong", lng)
                .putExtra("startLat", coordinate(store, moduleId, 4)).putExtra("startLong", coordinate(store, moduleId, 5))
                .putExtra("routeFromUserPosition", fromUser)
                .putExtra("venueId", store.getString(LOCATION, moduleId, 6)).putExtra("spaceId", store.getString(LOCATION, moduleId, 7));
    }

    /**
     * 0, which the map reads as not set, when the item has none.
     */
    private static double coordinate(ResourceStore store, int moduleId, int stringId) {
        String value = store.getString(LOCATION, moduleId, stringId);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }
}
