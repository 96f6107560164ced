/*
 * Key listener on the access-code field. Enter hides the keyboard and passes the trimmed code to
 * Loader.submitAccessCode.
 */
package au.com.welvavan.evie;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Enter submits the typed access code, once, when the key comes up.
 */
class EnterCodeKeyListener implements View.OnKeyListener {
    final Loader loader;
    final EditText input;

    EnterCodeKeyListener(Loader loader, EditText input) {
        this.loader = loader;
        this.input = input;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Other keys return false, so the field still handles them as typing.
        if (keyCode != KeyEvent.KEYCODE_ENTER) return false;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) loader.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            // trim drops surrounding spaces, so " abc " is submitted as "abc".
            loader.submitAccessCode(input.getText().toString().trim());
        }
        // Both the down and the up event of Enter are consumed, so the field gets no newline and
        // only the up event submits.
        return true;
    }
}
