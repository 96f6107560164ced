package au.com.welvavan.mapping;

import au.com.welvavan.evie.Models.menu.MenuItem;

/**
 * One entry of the map search list, shown and filtered by name: a place and the floor plan it is
 * on.
 */
public class SearchItem {

    public String name;
    public MenuItem floor;
}
