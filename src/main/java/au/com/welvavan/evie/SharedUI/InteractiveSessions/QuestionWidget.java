package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.InteractiveSessions.QuestionSettings;

/**
 * Base of the answer widgets of a live vote, picked by settings.type. init adds the widget's
 * views to optionsHolder.
 */
public abstract class QuestionWidget {
    protected QuestionSettings settings;

    public void init(Context context, LinearLayout optionsHolder, int textColor, QuestionSettings settings) {
        this.settings = settings;
    }

    public abstract boolean isAnswered();

    /**
     * The answer as it is posted: a rating, the chosen option ids or a text.
     */
    public abstract Object getAnswer();
}
