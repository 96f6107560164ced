/*
 * Answers a question with a star rating. init adds a full-width, 100dp-tall star bar to the
 * options column. The chosen star count is both the answer that gets sent and the test for whether
 * a vote may be cast.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.InteractiveSessions.QuestionSettings;
import au.com.welvavan.evie.Views.StarRatingBar;
import au.com.welvavan.gkofy17.R;

public class StarRatingQuestion extends QuestionWidget {
    private StarRatingBar ratingBar;

    @Override
    public void init(Context context, LinearLayout optionsHolder, int textColor, QuestionSettings settings) {
        super.init(context, optionsHolder, textColor, settings);
        ratingBar = new StarRatingBar(context);
        LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(100, context));
        ratingBar.setLayoutParams(rbParams);
        ratingBar.setup(R.drawable.feedback_star, R.drawable.feedback_star_selected, textColor, 0xFFEEEEEE);
        ratingBar.refresh();
        optionsHolder.addView(ratingBar);
    }

    @Override
    public boolean isAnswered() {
        // A rating of 0 means no star is chosen, so only a rating above zero allows a vote.
        return ratingBar.getAnswer() > 0;
    }

    @Override
    public Object getAnswer() {
        // This returns the same rating that isAnswered tests, so a value sent through submitAnswer
        // is above zero.
        return ratingBar.getAnswer();
    }
}
