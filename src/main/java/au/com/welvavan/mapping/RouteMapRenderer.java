/*
 * Draws a route onto a map bitmap. buildImage loads the map named by mapItem; when there are at
 * least two points, it strokes a green path through them, places a destination pin or an up/down
 * arrow at the last point, and puts a filled circle at the first. All sizes are multiplied by
 * mapItem.scale. mapItem and points must be filled in before buildImage is called.
 */
package au.com.welvavan.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

public class RouteMapRenderer {

    public RouteMap mapItem;
    public boolean showMarker = false;
    public boolean isDestination = false;
    public boolean arrowUp = true;

    /**
     * Points are drawn in list order: the first gets the start dot and the last carries the end
     * icon.
     */
    public ArrayList<RoutePoint> points = new ArrayList<>();

    /**
     *
     * @param context Used to load the map image and resources
     * @return a bitmap image with the footprint for the route, or null if the map image could not be loaded
     */
    public Bitmap buildImage(Context context) {
        Bitmap composite = null;
        int scale = mapItem.scale;

        // Retrieve the map image
        try {
            composite = ImageLoader.loadBitmap(context, mapItem.imageName);
            // A null bitmap and any exception from the loader both yield null, so callers need
            // only one check.
            if (composite == null) return null;
        } catch (Exception ex) {
            return null;
        }

        // First draw the route
        if (points.size() > 1) {

            // Prepare the canvas to draw on the image
            Canvas imgCanvas = new Canvas(composite);
            imgCanvas.drawBitmap(composite, 0, 0, null);

            // Draw the line for the route
            Paint plotPaint = new Paint();
            // Stroke width and corner rounding scale together; for example, scale 2 gives an 8 px
            // line with 10 px rounded corners.
            plotPaint.setStrokeWidth(4 * scale);
            plotPaint.setColor(0xFF39B54A);
            plotPaint.setStyle(Paint.Style.STROKE);
            plotPaint.setAntiAlias(true);
            plotPaint.setPathEffect(new CornerPathEffect(5 * scale));
            plotPaint.setDither(true);

            Path plotPath = null;
            // The first point starts the path and each later point adds a straight segment to it.
            for (RoutePoint item : points) {
                if (plotPath == null) {
                    plotPath = new Path();
                    plotPath.moveTo(item.x, item.y);
                } else {
                    plotPath.lineTo(item.x, item.y);
                }
            }
            RoutePoint lastPoint = points.get(points.size() - 1);
            plotPath.setLastPoint(lastPoint.x, lastPoint.y);
            imgCanvas.drawPath(plotPath, plotPaint);

            // Indicate the start of the walk
            Paint startPaint = new Paint();
            startPaint.setColor(0xFF39B54A);
            startPaint.setStyle(Paint.Style.FILL);
            startPaint.setAntiAlias(true);

            Paint imgPaint = new Paint();
            imgPaint.setAntiAlias(true);
            imgPaint.setDither(true);
            if (isDestination) {
                RoutePoint endPoint = points.get(points.size() - 1);
                float size = 15 * scale;
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.mapping_desination);
                // The pin's box is 2*size square with its bottom edge on the end point, so the pin
                // tip sits on the route end. With scale 2, size is 30 and the box runs from y-60
                // to y.
                imgCanvas.drawBitmap(icon, null, new RectF(endPoint.x - size, endPoint.y - size - size, endPoint.x + size, endPoint.y), imgPaint);

            } else {
                RoutePoint endPoint = points.get(points.size() - 1);
                float size = 12 * scale;
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), arrowUp ? R.drawable.mapping_arrow_up : R.drawable.mapping_arrow_down);
                // The arrow's box is centred on the end point instead, 24*scale on each side, and
                // arrowUp picks which arrow image is used.
                imgCanvas.drawBitmap(icon, null, new RectF(endPoint.x - size, endPoint.y - size, endPoint.x + size, endPoint.y + size), imgPaint);
            }

            // Mark the start of the route
            RoutePoint startPoint = points.get(0);
            // The start circle is drawn last so it sits on top of the route line.
            imgCanvas.drawCircle(startPoint.x, startPoint.y, 5 * scale, startPaint);
        }
        // With fewer than two points nothing was drawn, and the plain map comes back.
        return composite;
    }
}
