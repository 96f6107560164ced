package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.menu.MenuItem;

import java.util.ArrayList;

/**
 * A titled group of items, shown as one page of a sectioned list.
 */
public class Section {

    public String title;
    public ArrayList<MenuItem> items = new ArrayList<>();
}
