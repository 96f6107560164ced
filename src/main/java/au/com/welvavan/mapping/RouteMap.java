package au.com.welvavan.mapping;

/**
 * One floor plan of a venue map: the image the route is drawn on, the scale of the drawing and
 * the floor's level (higher is upstairs).
 */
public class RouteMap {

    public String name;
    public String imageName;
    public int scale;
    public int level;
}
