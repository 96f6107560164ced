package au.com.welvavan.evie.Core.feedback;

import android.widget.TextView;

import au.com.welvavan.evie.Models.FeedbackInput;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

public class TextStateHelper {
    final FeedbackForm host;
    FeedbackInput input;
    boolean required;
    TextView label;
    MenuItem item;

    public TextStateHelper(FeedbackForm host, MenuItem item) {
        this.host = host;
        this.item = item;
    }

    /**
     * Optional fields always pass and keep their label colour. Required fields need input and
     * label set beforehand, and the label shows the error colour until the input is valid.
     */
    public boolean validate() {
        if(this.required) {
            if(input.hasAnswer()) {
                label.setTextColor(host.getResources().getColor(R.color.textDefault));
                return true;
            } else {
                label.setTextColor(0xffd34836);
                return false;
            }
        }
        return true;
    }


}
