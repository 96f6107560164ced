package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.evie.Views.TouchImageView;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows one image full screen with an optional description. A remote URL takes priority over a
 * local file path.
 */
public class FullImageActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // drop the window background, only the image area is drawn
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.full_image_activity);
        TouchImageView image = (TouchImageView) findViewById(R.id.full_image_view);
        String imageUrl = getIntent().getStringExtra("imageUrl");
        String imageUri = getIntent().getStringExtra("imageUri");
        String imageDesc = getIntent().getStringExtra("imageDesc");

        // allow any potential previous decoder memory to be reclaimed
        System.gc();

        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            Picasso.with(this).load(imageUrl).into(image);
        } else if (imageUri != null && !TextUtils.isEmpty(imageUri)) {
            try {
                // A local file is decoded to fit within 4096 x 4096. A file that cannot be read
                // leaves the view empty and says so.
                image.setImageBitmap(BitmapLoader.decodeScaledBitmap(this, Uri.fromFile(new File(imageUri)), 4096f, 4096f, 0));
            } catch (Exception ex) {
                Toast.makeText(this, "Unable to load image", Toast.LENGTH_LONG).show();
            }
        }
        // The description view stays hidden unless non-empty text was passed in.
        if (imageDesc != null && !TextUtils.isEmpty(imageDesc)) {
            TextView desc = (TextView) findViewById(R.id.full_image_desc);
            desc.setVisibility(View.VISIBLE);
            desc.setText(imageDesc);
        }
    }
}
