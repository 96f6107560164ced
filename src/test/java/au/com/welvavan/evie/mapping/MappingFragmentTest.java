/*
 * Checks the tablet venue map. After the map asset is copied, opening the mapping module starts
 * TabletMappingActivity, whose fragment holds a floor bar and a WebView. The WebView loads the
 * cached map.html, with the floor image and the pins passed as query parameters. Choosing a floor
 * reloads the page with another image and pin list. The search popup filters places by text, and
 * choosing a result closes it and loads the floor that holds the place.
 */
package au.com.welvavan.evie.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.TabletUI.TabletMappingActivity;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MappingFragmentTest {

    @Test
    public void theVenueMapShowsEachFloorPlanWithItsPlaces() {
        Application app = RuntimeEnvironment.getApplication();
        // as Loader does at start-up
        assertTrue(AppUtils.ensureMapAssetCopied(app));

        TestServer.open(TestServer.startEvent(app), 98, 1);
        TabletMappingActivity activity = Robolectric.buildActivity(TabletMappingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // The fragment's layout is the first child of fragment_holder: the floor bar is its child
        // 0 and the WebView its child 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragment_holder)).getChildAt(0);
        WebView viewer = (WebView) layout.getChildAt(1);
        File html = new File(app.getCacheDir(), "map.html");
        assertTrue(html.length() > 0);
        Uri url = Uri.parse(shadowOf(viewer).getLastLoadedUrl());
        // Only the path is compared, since the query string changes with each floor.
        assertEquals(html.getPath(), url.getPath());
        assertEquals("floor_g.png", url.getQueryParameter("image"));
        // Each "pin" parameter is "x,y,label" and repeats once per place in a fixed order; the
        // lift has the same point on both floors.
        assertEquals(Arrays.asList("40,260,Entrance", "200,260,Foyer", "200,150,Lift", "340,150,Main Hall", "60,60,Cafe"), url.getQueryParameters("pin"));

        ViewGroup floorBar = (ViewGroup) layout.getChildAt(0);
        floorBar.getChildAt(1).performClick();
        url = Uri.parse(shadowOf(viewer).getLastLoadedUrl());
        assertEquals("floor_1.png", url.getQueryParameter("image"));
        assertEquals(Arrays.asList("200,150,Lift", "320,80,Room 2"), url.getQueryParameters("pin"));

        // the place search shows the floor of the place chosen
        floorBar.getChildAt(0).performClick();
        floorBar.getChildAt(2).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.popup_search_text)).setText("room");
        ListView results = (ListView) search.findViewById(R.id.popup_search_list);
        // Of the places shown on both floors, only "Room 2" contains "room" once case is ignored,
        // so exactly one row is left.
        assertEquals(1, results.getCount());
        results.performItemClick(null, 0, 0);
        assertFalse(search.isShowing());
        assertEquals("floor_1.png", Uri.parse(shadowOf(viewer).getLastLoadedUrl()).getQueryParameter("image"));
    }
}
