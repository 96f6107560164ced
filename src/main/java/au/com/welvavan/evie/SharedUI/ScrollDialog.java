/*
 * A title-less Dialog whose content is a vertical LinearLayout inside a ScrollView, so callers can
 * add any number of views and have them scroll. Window size is set in show, after super.show(): on
 * tablets the width is 30 percent of the screen width, otherwise it fills the screen. Height
 * always fills.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import au.com.welvavan.gkofy17.R;

public class ScrollDialog extends Dialog {

    Context context;

    ScrollView scrollView;
    LinearLayout contentLayout;

    public ScrollDialog(Context context) {
        super(context);

        // Android requires window features to be requested before setContentView, so this must
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;

        scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        scrollView.addView(contentLayout);

        setContentView(scrollView);

    }

    /**
     * Views go into the inner vertical layout, not the ScrollView, which can hold only one direct
     * child.
     */
    public void addView(View view){
        contentLayout.addView(view);
    }

    @Override
    public void show(){
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The is_tablet resource boolean decides between the narrow and full-width layouts.
        if (getContext().getResources().getBoolean(R.bool.is_tablet)) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Example: a 1600px-wide display gives a dialog 480px wide.
            double dialogWidth = size.x * 0.3;
            params.width = (int) dialogWidth;
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

}
