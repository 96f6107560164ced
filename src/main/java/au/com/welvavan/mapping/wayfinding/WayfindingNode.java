package au.com.welvavan.mapping.wayfinding;

import au.com.welvavan.mapping.RouteMap;

import java.util.ArrayList;

/**
 * A place of the wayfinding graph (template 94): its code on the signs, its position on its floor
 * plan and the places a walk leads to from it.
 */
public class WayfindingNode {

    public int id;
    public String name;
    public String code;
    public float x;
    public float y;
    public RouteMap map;
    public ArrayList<WayfindingNode> neighbours = new ArrayList<>();

    float distanceTo(WayfindingNode node) {
        return (float) Math.hypot(x - node.x, y - node.y);
    }
}
