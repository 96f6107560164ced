/*
 * Static builders for the views of a question screen (divider lines, bullet rows, padded and
 * coloured text views), plus a factory that turns question JSON into a Question subclass. Each
 * method builds and returns a new object and holds no state between calls.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import au.com.welvavan.evie.Models.questions.ChoiceQuestion;
import au.com.welvavan.evie.Models.questions.PollQuestion;
import au.com.welvavan.evie.Models.questions.Question;
import au.com.welvavan.evie.Models.questions.RatingQuestion;
import au.com.welvavan.evie.Models.questions.TextQuestion;
import au.com.welvavan.gkofy17.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewFactory {
    public static View createDivider(Context context, int padding) {
        View divider = new View(context);

        // The padding value sets both the line's thickness and the equal gap above and below it:
        // padding 4 gives a 4px line with 4px margins.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.FILL_PARENT, padding);
        dividerParams.setMargins(0, padding, 0, padding);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(0xffe2e2e2);

        return divider;
    }

    public static ViewGroup createBullet(LayoutInflater inflater, String title, String content) {
        // The layout's first child gets the content and its second the title.
        ViewGroup bullet = (ViewGroup)inflater.inflate(R.layout.voting_bullet, null);
        ((TextView)bullet.getChildAt(0)).setText(content);
        ((TextView)bullet.getChildAt(1)).setText(title);
        return bullet;
    }

    public static TextView createTextView(Context context, String text, int padding) {
        TextView content = new TextView(context);

        LayoutParams contentParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The same value is used for the bottom margin and all four inner paddings.
        contentParams.bottomMargin = padding;
        content.setLayoutParams(contentParams);

        content.setTypeface(null, Typeface.NORMAL);
        content.setTextSize(20);
        content.setTextColor(0xff4d4d4d);
        content.setBackgroundColor(0xffeeeeee);
        content.setPadding(padding, padding, padding, padding);
        content.setText(text);

        return content;
    }

    public static TextView createColoredTextView(Context context, String text, int color, int bottomPadding) {
        TextView tv = new TextView(context);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);

        tv.setTextSize(20);
        tv.setTextColor(color);
        tv.setText(text);
        // Only bottom padding is set; the other three sides are zero.
        tv.setPadding(0, 0, 0, bottomPadding);

        return tv;
    }

    public static Question createQuestion(JSONObject json) throws JSONException {
        Question newQuestion = null;

        // getInt throws JSONException when "questionType" is missing or not numeric, and that
        // propagates to the caller.
        int type = json.getInt("questionType");
        // Types 1 to 4 map to rating, choice, text and poll questions. Any other number returns
        // null, so callers must check for null before using the result.
        switch (type) {
            case 1:
                newQuestion = new RatingQuestion(json);
                break;

            case 2:
                newQuestion = new ChoiceQuestion(json);
                break;

            case 3:
                newQuestion = new TextQuestion(json);
                break;

            case 4:
                newQuestion = new PollQuestion(json);
                break;

            default:
                newQuestion = null;
                break;
        }

        return newQuestion;
    }
}
