/*
 * Runs the achievement reveal on a CoreAchievementOverlay. It makes the icon background, icon and
 * stars views fully opaque, starts a resource-loaded animation on each, and plays a sound when a
 * ResourceStore flag allows it. CoreAchievementOverlay.scheduleAnimation posts it with a 300 ms
 * delay. It reads the overlay's view fields directly, so onCreate must already have set them.
 */
package au.com.welvavan.evie.Core;

import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.gkofy17.R;

class AchievementAnimationRunner implements Runnable
{
    final CoreAchievementOverlay overlay;

    AchievementAnimationRunner(CoreAchievementOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {


        overlay.iconBackgroundView.setAlpha(1f);
        overlay.iconView.setAlpha(1f);
        overlay.starsView.setAlpha(1f);

        /**
         * Set up the animations for the icon
         */
        Animation backgroundAnim = AnimationUtils.loadAnimation(overlay.getBaseContext(), R.anim.achievement_base);
        // A tension of 10 makes the animation run well past its end value before settling back.
        // The background and icon share this resource and interpolator so they move together,
        // while the stars use a decelerating curve.
        backgroundAnim.setInterpolator(new OvershootInterpolator(10));

        Animation iconAnim = AnimationUtils.loadAnimation(overlay.getBaseContext(), R.anim.achievement_base);
        iconAnim.setInterpolator(new OvershootInterpolator(10));

        Animation starsAnim = AnimationUtils.loadAnimation(overlay.getBaseContext(), R.anim.achievement_stars);
        starsAnim.setInterpolator(new DecelerateInterpolator());

        overlay.iconBackgroundView.startAnimation(backgroundAnim);
        overlay.iconView.startAnimation(iconAnim);
        overlay.starsView.startAnimation(starsAnim);

        /**
         * Play the achievement sound if enabled
         */
        if (ResourceStore.getInstance(overlay.getBaseContext()).isEnabled(235,
                1, 5)) {
            MediaPlayer mp = MediaPlayer.create(overlay.getBaseContext(), R.raw.achievement);
            // The player releases itself once playback finishes, because no reference to it
            // survives after run returns.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }
    }
}
