package au.com.welvavan.mapping;

/**
 * A place on a route, in pixels of its map image.
 */
public class RoutePoint {

    public float x;
    public float y;
    public String name;

    public RoutePoint(float x, float y, String name) {
        this.x = x;
        this.y = y;
        this.name = name;
    }
}
