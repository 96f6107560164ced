package au.com.welvavan.evie.Core.base;

/**
 * How a list page lays out its rows: layoutMode is the list cell type (ScheduleCells), 100 a
 * title with a subtitle.
 */
public class ListConfig {
    public int layoutMode;
}
