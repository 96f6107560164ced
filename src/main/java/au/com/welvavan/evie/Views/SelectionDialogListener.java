package au.com.welvavan.evie.Views;

import java.util.List;

/**
 * Receives what was picked in a SelectionDialog.
 */
public interface SelectionDialogListener {

    /**
     * The free "other" answer, null when none was typed; called before onSelectionsChosen.
     */
    void onOtherTextChosen(String otherText);

    /**
     * The positions of the chosen entries, in ascending order.
     */
    void onSelectionsChosen(List<Integer> positions);
}
