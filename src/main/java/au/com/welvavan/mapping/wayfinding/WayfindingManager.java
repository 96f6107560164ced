package au.com.welvavan.mapping.wayfinding;

import android.content.Context;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.mapping.RouteMap;
import au.com.welvavan.mapping.RouteMapRenderer;
import au.com.welvavan.mapping.RoutePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The wayfinding graph of one venue map and the shortest walks over it. A venue map (template 98,
 * string 2 the node routes start from) holds its floor plans (template 99: string 1 name, 2 scale,
 * 3 level, image 1), and each floor its places (template 94: string 1 name, 2 code on the signs,
 * 3 and 4 the position on the plan). A multilink between two places is a walk both ways.
 */
public class WayfindingManager {

    public static final int MAP = 98;
    public static final int FLOOR = 99;
    public static final int NODE = 94;

    private static WayfindingManager instance;

    private final HashMap<Integer, WayfindingNode> nodes = new HashMap<>();

    public static synchronized WayfindingManager getInstance() {
        if (instance == null)
            instance = new WayfindingManager();
        return instance;
    }

    /**
     * Replaces the graph with the one of the venue map mapId.
     */
    public void load(Context context, int mapId) {
        ResourceStore store = ResourceStore.getInstance(context);
        nodes.clear();
        for (MenuItem floor : EventStore.getChildren(context, MAP, mapId, FLOOR)) {
            RouteMap map = new RouteMap();
            map.name = store.getString(FLOOR, floor.getModuleId(), 1);
            map.scale = store.getInt(FLOOR, floor.getModuleId(), 2);
            map.level = store.getInt(FLOOR, floor.getModuleId(), 3);
            map.imageName = store.getImage(FLOOR, floor.getModuleId(), 1);
            for (MenuItem place : EventStore.getChildren(context, FLOOR, floor.getModuleId(), NODE)) {
                WayfindingNode node = new WayfindingNode();
                node.id = place.getModuleId();
                node.name = store.getString(NODE, node.id, 1);
                node.code = store.getString(NODE, node.id, 2);
                node.x = store.getInt(NODE, node.id, 3);
                node.y = store.getInt(NODE, node.id, 4);
                node.map = map;
                nodes.put(node.id, node);
            }
        }
        for (WayfindingNode node : nodes.values()) {
            for (MenuItem link : EventStore.getLinkedItems(context, NODE, node.id, NODE)) {
                WayfindingNode next = nodes.get(link.getModuleId());
                if (next != null && !node.neighbours.contains(next)) {
                    node.neighbours.add(next);
                    next.neighbours.add(node);
                }
            }
        }
    }

    /**
     * The place whose sign carries code, or null.
     */
    public WayfindingNode findNode(String code) {
        for (WayfindingNode node : nodes.values()) {
            if (node.code.equals(code))
                return node;
        }
        return null;
    }

    /**
     * The shortest walk from place start to place end, one step per floor it crosses; the arrow
     * at the end of a step points to the next floor, and the last step ends at the destination.
     * Empty when either place is unknown or no walk joins them.
     */
    public ArrayList<RouteMapRenderer> getRoute(int start, int end) {
        ArrayList<RouteMapRenderer> steps = new ArrayList<>();
        WayfindingNode from = nodes.get(start);
        WayfindingNode to = nodes.get(end);
        if (from == null || to == null)
            return steps;

        HashMap<WayfindingNode, Float> distance = new HashMap<>();
        HashMap<WayfindingNode, WayfindingNode> previous = new HashMap<>();
        HashSet<WayfindingNode> visited = new HashSet<>();
        distance.put(from, 0f);
        WayfindingNode nearest = from;
        while (nearest != null && nearest != to) {
            visited.add(nearest);
            for (WayfindingNode next : nearest.neighbours) {
                float walk = distance.get(nearest) + nearest.distanceTo(next);
                if (!distance.containsKey(next) || walk < distance.get(next)) {
                    distance.put(next, walk);
                    previous.put(next, nearest);
                }
            }
            nearest = null;
            for (WayfindingNode node : distance.keySet()) {
                if (!visited.contains(node) && (nearest == null || distance.get(node) < distance.get(nearest)))
                    nearest = node;
            }
        }
        if (nearest == null)
            return steps;

        LinkedList<WayfindingNode> path = new LinkedList<>();
        for (WayfindingNode node = to; node != null; node = previous.get(node))
            path.addFirst(node);

        RouteMapRenderer step = null;
        for (WayfindingNode node : path) {
            if (step == null || step.mapItem != node.map) {
                if (step != null)
                    step.arrowUp = node.map.level > step.mapItem.level;
                step = new RouteMapRenderer();
                step.mapItem = node.map;
                steps.add(step);
            }
            step.points.add(new RoutePoint(node.x, node.y, node.name));
        }
        step.isDestination = true;
        // a step of one place (a route that starts at a lift) is drawn from where the user stands,
        // as RouteMapRenderer draws steps of two points or more
        for (RouteMapRenderer one : steps) {
            if (one.points.size() == 1)
                one.points.add(one.points.get(0));
        }
        return steps;
    }

    /**
     * What to do in step index, e.g. "Ground Floor: walk to Lift, then go up to Level 1".
     */
    public static String getStepDescription(ArrayList<RouteMapRenderer> steps, int index) {
        RouteMapRenderer step = steps.get(index);
        String walk = String.format(Locale.ENGLISH, "%s: walk to %s", step.mapItem.name, step.points.get(step.points.size() - 1).name);
        if (step.isDestination)
            return walk;

        return String.format(Locale.ENGLISH, "%s, then go %s to %s", walk, step.arrowUp ? "up" : "down", steps.get(index + 1).mapItem.name);
    }
}
