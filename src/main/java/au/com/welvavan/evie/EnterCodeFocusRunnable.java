package au.com.welvavan.evie;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Focuses the code input and opens the keyboard once the overlay is attached.
 */
class EnterCodeFocusRunnable implements Runnable {
    final Loader loader;
    final EditText input;

    EnterCodeFocusRunnable(Loader loader, EditText input) {
        this.loader = loader;
        this.input = input;
    }

    @Override
    public void run() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) loader.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
