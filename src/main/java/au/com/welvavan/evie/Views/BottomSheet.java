/*
 * Builds a bottom-anchored sheet of tappable rows. create() makes an instance whose setup inflates
 * the container layout into a cancelable Dialog. The Dialog is full width, wraps its content
 * height and is pinned to the bottom of the screen. addButton appends one row per call and returns
 * the same sheet, so calls can be chained before show(). Each row's click goes through a
 * BottomSheetButtonClickListener that holds the sheet, its dialog and the caller's listener.
 * Touches on the container go to BottomSheetTouchListener.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Views.TableCells.ForegroundLinearLayout;
import au.com.welvavan.gkofy17.R;
import com.squareup.picasso.Picasso;

public class BottomSheet {
    private Context context;
    private LinearLayout container;

    Dialog dialog;

    /**
     * Create private constructor to initialise
     *
     * @param context Context of the current Activity
     */
    private BottomSheet(Context context) {
        this.context = context;
        this.setup();
    }


    /**
     * Create an static method to be called first
     *
     * @param context Context of the current Activity
     */
    public static BottomSheet create(Context context) {
        // The constructor is private, so this is the only way to get an instance, and it already
        // runs setup.
        return new BottomSheet(context);
    }

    private void setup() {
        container = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.bottom_sheet, null);

        this.dialog = new Dialog(this.context, R.style.MaterialDialogSheet);
        this.dialog.setContentView(container);
        this.dialog.setCancelable(true);
        // The window layout and gravity are set after setContentView on the same dialog, so the
        // sheet spans the screen width and sits at the bottom.
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.dialog.getWindow().setGravity(Gravity.BOTTOM);
        container.setOnTouchListener(new BottomSheetTouchListener(this));
    }

    public BottomSheet addButton(String title, String imageName, View.OnClickListener listener) {
        // Passes an empty subtitle, so both overloads go through the four-argument method.
        return addButton(title, "", imageName, listener);
    }

    public BottomSheet addButton(final String title, final String subTitle,String imageName, final View.OnClickListener listener) {
        // A null or empty title adds no row and returns null rather than this, so a chained call
        // on the result must check for null.
        if (title == null || title.length() == 0) {
            return null;
        }

        ForegroundLinearLayout buttonLayout = (ForegroundLinearLayout) LayoutInflater.from(this.context).inflate(R.layout.generic_button, null);
        buttonLayout.setForegroundSelector(context.getResources().getDrawable(R.drawable.list_selector));

        TextView button = (TextView) buttonLayout.findViewById(R.id.generic_button_text);
        button.setTextColor(context.getResources().getColor(R.color.textDefault));
        button.setText(title);
        button.setTag(Integer.valueOf(200));

        ImageView imageView = (ImageView) buttonLayout.findViewById(R.id.generic_button_image);
        // The image is fetched asynchronously by Picasso from ApiUrls.IMAGE_URL with imageName
        // appended, so the row can appear before its image does.
        Picasso.with(context).load(ApiUrls.IMAGE_URL + imageName).into(imageView);

        buttonLayout.setOnClickListener(new BottomSheetButtonClickListener(this, this.dialog, listener));

        container.addView(buttonLayout);

        return this;
    }

    public void show() {
        this.dialog.show();
    }
}
