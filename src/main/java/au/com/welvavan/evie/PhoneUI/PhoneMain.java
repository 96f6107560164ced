package au.com.welvavan.evie.PhoneUI;

import android.support.v4.app.Fragment;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.SharedUI.FragmentHolderActivity;
import au.com.welvavan.evie.SharedUI.MenuFragment;

/**
 * The phone's main screen: the event menu in the store's menu style (string 1,1,6), with the pages
 * opened from it stacked above it.
 */
public class PhoneMain extends FragmentHolderActivity {

    /**
     * 100 is the text list with banners, 101 the icon list; any other value the paged tiles.
     */
    @Override
    public Fragment createMenuFragment() {
        switch (ResourceStore.getInstance(this).getInt(1, 1, 6)) {
            case 100:
                return new HomeMenuFragment();
            case 101:
                return new MenuFragment();
            default:
                return new PagedMenuFragment();
        }
    }
}
