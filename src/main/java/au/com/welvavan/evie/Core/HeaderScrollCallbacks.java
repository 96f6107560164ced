package au.com.welvavan.evie.Core;

/**
 * A pager of lists under a shared header: the host tells it the header's height, which each list
 * keeps clear at its top.
 */
public interface HeaderScrollCallbacks {

    void setHeaderHeight(int height);
}
