package au.com.welvavan.evie.Views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Lays out the selection dialog's rows in one vertical column.
 */
class SelectionLayoutManager extends LinearLayoutManager {

    SelectionLayoutManager(SelectionDialog dialog, Context context) {
        super(context);
    }
}
