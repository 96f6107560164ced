package au.com.welvavan.evie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README), left out of the normal test run: starts the stand-in server and
 * Loader, and with -Dcode=ACCESSCODE enters that code (and -Dlanguage=CODE when the event offers
 * languages) and opens the event's main activity. Prints the text on the screen and saves a
 * screenshot to -Dshot (target/shot.png). -Dqualifiers=... changes the device, e.g. a tablet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunActivity {

    @Test
    public void run() throws Exception {
        if (System.getProperty("qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        Activity shown = TestServer.startLoader();
        String code = System.getProperty("code");
        Intent main = code == null ? null : TestServer.enterCode((Loader) shown, code, System.getProperty("language", ""));
        if (main != null) shown = TestServer.launch(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : shown.getWindow()).getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // three seconds for images to arrive and the layout to settle, then a first drawing starts
        // the views' entry animations; they run on the frame clock, which drawing here does not
        // move, so they are ended before the screenshot
        long end = System.currentTimeMillis() + 3000;
        TestServer.await(() -> System.currentTimeMillis() > end);
        root.draw(new Canvas(bitmap));
        endAnimations(root);
        root.draw(new Canvas(bitmap));
        System.out.println("Screen: " + shown.getClass().getSimpleName() + (root == shown.getWindow().getDecorView() ? "" : ", " + dialog.getClass().getSimpleName()));
        print(root);
        String shot = System.getProperty("shot", "target/shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot);
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
