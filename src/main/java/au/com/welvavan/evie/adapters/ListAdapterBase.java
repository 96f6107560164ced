package au.com.welvavan.evie.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list of rows grouped under headers. Rows with the same row id share a header, which is shown
 * above the first row of the group.
 */
public abstract class ListAdapterBase extends BaseAdapter {
    private final Context context;

    public ListAdapterBase(Context context) {
        this.context = context;
    }

    public abstract long getRowId(int index);

    public abstract View getRowView(int index, View convertView);

    /**
     * The header of the group that the row at index belongs to.
     */
    public abstract View getHeaderView(int index, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        if (position == 0 || getRowId(position) != getRowId(position - 1)) {
            cell.addView(getHeaderView(position, null));
        }
        cell.addView(getRowView(position, null));
        return cell;
    }
}
