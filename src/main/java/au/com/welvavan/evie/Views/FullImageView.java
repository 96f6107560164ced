/*
 * A full-screen viewer for one stored image. It reads a description and a file path from the
 * launching intent's extras, shows the description, and loads the file with Picasso at 800 by 800
 * into the image view. Rotation is handled by RotateClickListener, which reads the rotation,
 * imageUri, activity and fullImageView fields directly, so these fields stay package-visible.
 */
package au.com.welvavan.evie.Views;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

import java.io.File;

public class FullImageView extends Activity {
	
	float rotation;
	Uri imageUri;
	Context activity;
	ImageView fullImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity=this;
		
		setContentView(R.layout.image_log_view_fragment);
		
		fullImageView = (ImageView)findViewById(R.id.imageLog_full);
		
		TextView desc = (TextView)findViewById(R.id.description);
		
		ImageButton rotateBtn = (ImageButton) findViewById(R.id.rotateBtn);
		
		desc.setText(getIntent().getStringExtra("imageDesc"));
		
		
		 // The imageUrl extra is treated as a local file path, not a web address.
		 imageUri = Uri.fromFile(new File(getIntent().getStringExtra("imageUrl")));
	            
		Picasso.with(activity).load(imageUri).resize(800, 800).placeholder(R.drawable.no_data).into(fullImageView);

		rotateBtn.setOnClickListener(new RotateClickListener(FullImageView.this)); 
	}
}
