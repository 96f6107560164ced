/*
 * Implements FeedbackInput over an EditText, where the trimmed text from getData is both the
 * answer and what hasAnswer tests.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import au.com.welvavan.evie.Models.FeedbackInput;

/**
 * A text answer; blank text is no answer.
 */
public class FeedbackEditText extends EditText implements FeedbackInput {

    public FeedbackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasAnswer() {
        // Whitespace alone trims to empty, so "   " counts as no answer.
        return getData().length() > 0;
    }

    @Override
    public void clearAnswer() {
        setText("");
    }

    @Override
    public String getData() {
        return getText().toString().trim();
    }
}
