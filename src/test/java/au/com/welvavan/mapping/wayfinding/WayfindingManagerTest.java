package au.com.welvavan.mapping.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import au.com.welvavan.evie.TestServer;
import au.com.welvavan.mapping.RouteMapRenderer;
import au.com.welvavan.mapping.RoutePoint;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WayfindingManagerTest {

    @Test
    public void routesTakeTheShortestWalkOneStepPerFloor() {
        Context context = RuntimeEnvironment.getApplication();
        TestServer.loadEvent(context, "HARBOUR", "");
        WayfindingManager manager = WayfindingManager.getInstance();
        manager.load(context, 1);

        // through the foyer, not round by the cafe; up the lift to Room 2
        ArrayList<RouteMapRenderer> steps = manager.getRoute(1, 6);
        assertEquals("Ground Floor [Entrance, Foyer, Lift] | Level 1 [Lift, Room 2]", describe(steps));
        assertTrue(steps.get(0).arrowUp);
        assertFalse(steps.get(0).isDestination);
        assertTrue(steps.get(1).isDestination);
        assertEquals("floor_1.png", steps.get(1).mapItem.imageName);
        // straight from the foyer to the hall, shorter than by the lift
        assertEquals("Ground Floor [Entrance, Foyer, Main Hall]", describe(manager.getRoute(1, 4)));
        // down from Room 2
        assertFalse(manager.getRoute(6, 1).get(0).arrowUp);

        assertEquals(7, manager.findNode("CAFE").id);
        assertNull(manager.findNode("NOPE"));
        assertTrue(manager.getRoute(1, 99).isEmpty());
    }

    private static String describe(ArrayList<RouteMapRenderer> steps) {
        StringBuilder text = new StringBuilder();
        for (RouteMapRenderer step : steps) {
            ArrayList<String> names = new ArrayList<>();
            for (RoutePoint point : step.points) {
                names.add(point.name);
            }
            text.append(text.length() == 0 ? "" : " | ").append(step.mapItem.name).append(' ').append(names);
        }
        return text.toString();
    }
}
