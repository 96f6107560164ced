package au.com.welvavan.evie.Models;

/**
 * One earned achievement as a tab shows it: its title and image name (strings 5 and 6 of
 * template 236). The trailing item only closes the row.
 */
public class Achievement {

    public String title;
    public String detail;
    public boolean isTrailingItem;
}
