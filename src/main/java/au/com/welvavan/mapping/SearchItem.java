package au.com.welvavan.mapping;

/**
 * One entry of the map search list, shown and filtered by name.
 */
public class SearchItem {

    public String name;
}
