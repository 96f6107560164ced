/*
 * Provides a fixed header with a title and subtitle for standalone interactive sessions, built
 * once from an inflated layout and coloured from the resource store. The parallax methods do
 * nothing, so callers that move headers on scroll always get an offset of zero.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.HeaderView;
import au.com.welvavan.gkofy17.R;

public class StandaloneHeaderView implements HeaderView {

    private RelativeLayout root;
    private TextView titleView;
    private TextView subtitleView;

    public StandaloneHeaderView(Context context, RelativeLayout.LayoutParams params) {

        ResourceStore store = ResourceStore.getInstance(context);

        // The layout is inflated with no parent, so its own root parameters are dropped and the
        // parameters passed in are applied below.
        root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.interactive_standalone_header, null);
        root.setBackgroundColor(store.getColor(8));
        root.setLayoutParams(params);

        ScalableImageView blurView = (ScalableImageView) root.findViewById(R.id.sh_blur);
        blurView.aspectRatio = 0.5625f; /* 9/16 */

        titleView = (TextView) root.findViewById(R.id.sh_title);
        subtitleView = (TextView) root.findViewById(R.id.sh_subtitle);

        titleView.setTextColor(store.getColor(9));
        subtitleView.setTextColor(store.getColor(9));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    /**
     * There is no parallax here: the offset is ignored, and getParallaxOffset always returns 0.
     */
    @Override
    public void setParallaxOffset(int offset) {

    }

    @Override
    public int getParallaxOffset() {
        return 0;
    }

    @Override
    public int getHeight() {
        // This returns 0 until the header has been laid out.
        return root.getHeight();
    }

    @Override
    public View getView() {
        return root;
    }
}
