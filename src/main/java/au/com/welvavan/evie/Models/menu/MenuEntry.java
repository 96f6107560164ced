package au.com.welvavan.evie.Models.menu;

/**
 * One home-menu tile: the item whose text and image it shows, and the item a tap opens.
 */
public class MenuEntry {

    public MenuItem displayItem;
    public MenuItem targetItem;

    public MenuEntry(MenuItem displayItem, MenuItem targetItem) {
        this.displayItem = displayItem;
        this.targetItem = targetItem;
    }
}
