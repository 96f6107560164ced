package au.com.welvavan.evie.SharedUI;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Once the stream is ready: hides the spinner, returns to the saved position and starts playing.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoPlayerActivity activity;

    VideoPreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.loader.setVisibility(View.GONE);
        activity.videoView.seekTo(activity.position);
        activity.videoView.start();
    }
}
