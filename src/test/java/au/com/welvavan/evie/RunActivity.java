package au.com.welvavan.evie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.welvavan.gkofy17.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
        Loader loader = LoaderTest.start();
        Activity shown = loader;
        String code = System.getProperty("code");
        if (code != null) {
            LoaderTest.typeCode(loader, code);
            LoaderTest.await(() -> loader.findViewById(R.id.def_language_select) != null
                    || loader.findViewById(R.id.def_large_message) != null || org.robolectric.Shadows.shadowOf(loader).peekNextStartedActivity() != null);
            View languages = loader.findViewById(R.id.portal_language_scroll_content);
            if (languages != null) LoaderTest.click(loader, languages.findViewWithTag(System.getProperty("language", "")));
            Intent main = LoaderTest.awaitOutcome(loader);
            if (main != null) {
                shown = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
                LoaderTest.await(() -> true);
            }
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "target/shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot);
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
