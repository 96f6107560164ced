package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.evie.TestServer;
import au.com.welvavan.gkofy17.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The feeds from outside the project and the badge.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void theSocialFeedListsItsTweets() {
        TweetListScreen social = TestServer.openModule(context, 42, 1);
        TestServer.waitUntil(() -> social.listView.getAdapter() != null);
        assertEquals(3, social.listView.getAdapter().getCount());
        View row = social.listView.getAdapter().getView(2, null, social.listView);
        assertEquals("Ada Park (@adapark)", ((TextView) row.findViewById(R.id.list_title)).getText().toString());
        assertEquals("Ready for the keynote & the Q&A", ((TextView) row.findViewById(R.id.list_subtitle)).getText().toString());
    }

    @Test
    public void theBadgeIsTheQrCodeOfTheBadgeReferenceElseTheInternalOne() throws Exception {
        TestServer.loadEvent(context, "HARBOUR", "");
        String[][] cases = { { "{\"internalReference\": \"778\"}", "sb~778" }, { "{\"badgeReference\": \"HTS-0042\", \"internalReference\": \"778\"}", "HTS-0042" } };
        for (String[] badge : cases) {
            TestServer.signIn(context, new JSONObject(badge[0]));
            BadgeScreen screen = TestServer.openModule(context, 44, 1);
            ImageView image = (ImageView) content(screen).getChildAt(0);
            TestServer.waitUntil(() -> image.getDrawable() != null);
            Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
            int[] pixels = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
            assertEquals(badge[1], new QRCodeReader().decode(code).getText());
        }
    }

    /**
     * The scrolling column of a content page.
     */
    static ViewGroup content(Fragment page) {
        ViewGroup root = (ViewGroup) page.getView();
        for (int i = 0; ; i++)
            if (root.getChildAt(i) instanceof ScrollView) return (ViewGroup) ((ScrollView) root.getChildAt(i)).getChildAt(0);
    }
}
