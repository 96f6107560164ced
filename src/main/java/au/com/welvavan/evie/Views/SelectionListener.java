package au.com.welvavan.evie.Views;

/**
 * A menu whose highlighted row is cleared when the detail column shows no page of it.
 */
public interface SelectionListener {

    void clearSelection();
}
