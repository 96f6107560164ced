/*
 * Adds one full-width multi-line text box to the options holder; isAnswered and getAnswer both
 * read it trimmed, so they agree, and both need init to have run first.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.InteractiveSessions.QuestionSettings;

/**
 * Free-text answer widget.
 */
public class TextQuestion extends QuestionWidget {
    private EditText answerText;

    @Override
    public void init(Context context, LinearLayout optionsHolder, int textColor, QuestionSettings settings) {
        super.init(context, optionsHolder, textColor, settings);
        answerText = new EditText(context);
        answerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Multi-line entry with sentence capitalisation on a plain text keyboard.
        answerText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        answerText.setTextColor(textColor);
        optionsHolder.addView(answerText);
    }

    @Override
    public boolean isAnswered() {
        // Text made only of spaces or line breaks trims to length 0, so it counts as unanswered.
        return answerText.getText().toString().trim().length() > 0;
    }

    @Override
    public Object getAnswer() {
        return answerText.getText().toString().trim();
    }
}
