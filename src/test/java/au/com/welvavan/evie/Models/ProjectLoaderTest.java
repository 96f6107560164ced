/*
 * Runs the event start-up for the HARBOUR and RIVER access codes through TestServer and reads the
 * results back from several places: preferences, DataVersionStore, ResourceStore, EventStore's
 * menu tree and ImageLoader's file cache. One test feeds ImageLoader.downloadBitmap a response
 * that breaks off partway and checks that no partial file is kept. Another sets a server error and
 * reads back, through Recorder, the screen the loader ends on.
 */
package au.com.welvavan.evie.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.TestServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectLoaderTest {
    /**
     * The Robolectric application serves as the context for the loader, the stores and the cache
     * checks alike.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accessCodeLoadsTheEventContent() {
        TestServer.loadEvent(context, "HARBOUR", "");
        assertEquals(TestServer.HARBOUR, AppUtils.getProjectId(context));
        assertEquals(2, AppUtils.getIntPreference(context, "KEY_BUILD_TYPE"));
        assertEquals(3, DataVersionStore.getVersions(context)[0]);
        assertTrue(ImageLoader.isInFileCache("market.png", context));

        ResourceStore store = ResourceStore.getInstance(context);
        assertTrue(store.hasFlag(64));
        assertEquals("keynote.png", store.getImage(22, 1, 1));
        assertEquals(1, store.getLink(22, 1, 97));
        // "#rrggbb", "rrggbb" and "aarrggbb" colours
        assertEquals(0xff0d47a1, store.getColor(1));
        assertEquals(0xffffffff, store.getColor(2));
        assertEquals(0xcc000000, store.getColor(20));

        // Expected lists keep the order the store returns. The children of 21/1 are three items
        // drawn from two templates.
        assertEquals("[22/1, 22/2, 23/1]", ids(EventStore.getChildren(context, 21, 1)));
        assertEquals("[22/3, 22/4]", ids(EventStore.getChildren(context, 23, 1, 22)));
        MenuItem folder = EventStore.findParent(context, 22, 3);
        // 22/3's parent is the folder item, and that folder's parent is 21/1, so 22/3 sits two
        // levels below 21/1. The single result is wrapped in a list only so that ids can format
        // it.
        assertEquals("[21/1]", ids(new ArrayList<>(Arrays.asList(EventStore.findParent(context, folder.getTemplateId(), folder.getModuleId())))));
        // A module id the event does not hold gives null, not an exception.
        assertNull(EventStore.findParent(context, 22, 99));
        // The two lookups mirror each other: 22/1 lists 26/1 among its linked items, and 26/1
        // lists 22/1 among the items linking to it.
        assertEquals("[26/1]", ids(EventStore.getLinkedItems(context, 22, 1, 26)));
        assertEquals("[22/1]", ids(EventStore.getLinkingItems(context, 26, 1, 22)));
        assertEquals("[550/1]", ids(EventStore.getRelatedItems(context, 22, 1, 550)));
    }

    @Test
    public void aDroppedImageDownloadIsNotKeptInTheCache() throws Exception {
        // a server that sends the first bytes of an image, then drops the connection
        File market = new File("stubs/standin/files/img/market.png");
        // Port 0 lets the system pick a free port, which is read back from getAddress() to build
        // the URL.
        HttpServer dropping = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        dropping.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send a chunked body with no Content-Length. The
            // client can then detect the short image only when the stream breaks off.
            exchange.sendResponseHeaders(200, 0);
            // These are the first 100 bytes of the real PNG, so the partial file starts like a
            // valid image.
            exchange.getResponseBody().write(Arrays.copyOf(Files.readAllBytes(market.toPath()), 100));
            exchange.getResponseBody().flush();
            // Throwing inside the handler ends the exchange before the chunked body is finished.
            throw new IOException("connection dropped");
        });
        dropping.start();
        ImageLoader.downloadBitmap(context, "http://127.0.0.1:" + dropping.getAddress().getPort() + "/", "market.png");
        // The bytes that did arrive are not left in the cache under the image's name.
        assertFalse(ImageLoader.isInFileCache("market.png", context));
        dropping.stop(0);

        // the event's asset check then downloads the image whole
        TestServer.loadEvent(context, "HARBOUR", "");
        // Equal lengths show that the later asset check fetched the whole file rather than keeping
        // or extending the broken one.
        assertEquals(market.length(), new File(AppUtils.getCacheDirectory(context), "market.png").length());
    }

    @Test
    public void accessErrorsAreShown() {
        // A 500 on the access request for RIVER leads to the network-error message, which ends
        // with the status code in brackets.
        TestServer.setProjectError(TestServer.RIVER, "accessError", 500, "");
        assertEquals("showLargeMessage:Network Error:We were unable to reach the server.\n\nPlease check your internet connection and click to try again. (500)",
                Recorder.load(context, "RIVER"));
        // No project id is stored after the failed access.
        assertEquals("", AppUtils.getProjectId(context));
    }

    /**
     * Formats each item as templateId/moduleId, joined by ", " inside brackets, the same shape as
     * List.toString. An empty list gives "[]".
     */
    private static String ids(ArrayList<MenuItem> items) {
        StringBuilder text = new StringBuilder();
        for (MenuItem item : items) {
            text.append(text.length() == 0 ? "" : ", ").append(item.getTemplateId()).append('/').append(item.getModuleId());
        }
        return "[" + text + "]";
    }
}
