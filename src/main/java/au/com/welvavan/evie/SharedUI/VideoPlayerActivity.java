/*
 * Plays the video at the "videoAddress" intent extra full screen with the standard
 * MediaController. VideoPreparedListener is attached for the prepared event. The playback position
 * is saved and restored across activity recreation.
 */
package au.com.welvavan.evie.SharedUI;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import au.com.welvavan.gkofy17.R;

public class VideoPlayerActivity extends Activity {

    int position = 0;
    ProgressBar loader;
    VideoView videoView;
    private MediaController mediaController;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);
        loader = (ProgressBar) findViewById(R.id.video_loader);

        // On Ice Cream Sandwich and later, the system bars are dimmed to low profile as well as
        // the window being made fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if(mediaController == null)
        {
            mediaController = new MediaController(this);
        }
        videoView =  (VideoView)findViewById(R.id.video_view);
        try
        {
            videoView.setMediaController(mediaController);

            // A missing extra makes Uri.parse throw. The exception is logged and no video is set.
            Uri uri = Uri.parse(this.getIntent().getStringExtra("videoAddress"));
            videoView.setVideoURI(uri);
        }
        catch (Exception e)
        {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.requestFocus();
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs after onCreate, so videoView already exists when it seeks to the saved
        // millisecond position.
        position = savedInstanceState.getInt("Position");
        videoView.seekTo(position);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // Saves the current position in milliseconds under "Position", then pauses playback.
        savedInstanceState.putInt("Position", videoView.getCurrentPosition());
        videoView.pause();
    }

}
