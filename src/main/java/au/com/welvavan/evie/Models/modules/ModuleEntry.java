package au.com.welvavan.evie.Models.modules;

/**
 * One entry of the account menu's list of modules: its label and the template id it opens.
 * Entries sort by id.
 */
public class ModuleEntry implements Comparable<ModuleEntry> {

    public String label;
    public int id;

    @Override
    public int compareTo(ModuleEntry other) {
        return Integer.compare(id, other.id);
    }
}
