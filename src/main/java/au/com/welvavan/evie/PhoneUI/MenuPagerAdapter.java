/*
 * Pages the fragment's menuEntries into grids of up to nine tiles for a ViewPager. Each page is a
 * TileGridView over one slice of the list. The alert and message badge flags are kept here, so
 * pages created later start with the current state. The setters also update an indicator view that
 * already exists in the pager.
 */
package au.com.welvavan.evie.PhoneUI;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.menu.MenuEntry;
import au.com.welvavan.evie.Views.TileGridView;
import au.com.welvavan.gkofy17.R;

public class MenuPagerAdapter extends PagerAdapter {

    final PagedMenuFragment menuFragment;
    boolean newAlertsVisible = false;
    boolean newMessagesVisible = false;

    public MenuPagerAdapter(PagedMenuFragment menuFragment) {
        super();
        this.menuFragment = menuFragment;
    }

    /**
     * findViewById returns only the first matching indicator in the pager; the stored flag is what
     * new pages pick up.
     */
    public void setNewAlertsVisible(boolean visible) {
        newAlertsVisible = visible;
        View indicator = menuFragment.menuPager.findViewById(R.id.def_new_alerts);
        if (indicator != null) {
            indicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setNewMessagesVisible(boolean visible) {
        newMessagesVisible = visible;
        View indicator = menuFragment.menuPager.findViewById(R.id.def_new_messages);
        if (indicator != null) {
            indicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Each page shows up to nine menu entries
        int beginPos = position * 9;
        int endPos = beginPos + 9;
        if (endPos > menuFragment.menuEntries.size()) {
            endPos = menuFragment.menuEntries.size();
        }
        TileGridView tileView = new TileGridView(menuFragment.getActivity(), menuFragment.menuEntries, beginPos, endPos, this);
        tileView.showAlerts = newAlertsVisible;
        tileView.showMessages = newMessagesVisible;
        ((ViewPager) container).addView(tileView, 0);
        return tileView;
    }

    /**
     * position indexes menuEntries directly, not pages. An index out of range, or any other
     * failure while opening, shows an error toast instead of throwing.
     */
    public void openPage(int position) {
        ResourceStore store = ResourceStore.getInstance(menuFragment.getActivity());
        try {
            MenuEntry entry = menuFragment.menuEntries.get(position);
            if (entry.targetItem.getTemplateId() == 9) {
                menuFragment.openItem(9, entry.targetItem.getModuleId());
            } else {
                menuFragment.openItem(entry.targetItem.getTemplateId(), entry.targetItem.getModuleId());
            }
        } catch (Exception ignored) {
            Toast.makeText(menuFragment.getActivity(), "Error Loading Page", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key object and the view are
        // compared by identity.
        return view == object;
    }

    /**
     * Rounds up: 20 entries give 2 full pages plus 1 for the remaining 2, so 3 pages; 0 entries
     * give 0 pages.
     */
    @Override
    public int getCount() {
        int pages = menuFragment.menuEntries.size() / 9;
        if (menuFragment.menuEntries.size() % 9 != 0) {
            pages += 1;
        }
        return pages;
    }

    public String getTitle() {
        return menuFragment.getDynamicItemTitle();
    }

}
