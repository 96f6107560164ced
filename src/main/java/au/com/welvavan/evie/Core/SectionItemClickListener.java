package au.com.welvavan.evie.Core;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row of one page of a SectionPagerAdapter; row 0 is the header spacer.
 */
class SectionItemClickListener implements AdapterView.OnItemClickListener {

    final SectionPagerAdapter adapter;
    final int page;

    SectionItemClickListener(SectionPagerAdapter adapter, int page) {
        this.adapter = adapter;
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.onItemAction(page, position - 1);
    }
}
