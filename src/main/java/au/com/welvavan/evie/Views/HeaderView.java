package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * A page header that is not a plain view: it hands out its view and may move with the content
 * scrolled under it.
 */
public interface HeaderView {

    void setParallaxOffset(int offset);

    int getParallaxOffset();

    int getHeight();

    View getView();
}
