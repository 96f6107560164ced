package au.com.welvavan.evie.Core.feedback;

import android.widget.TextView;

import au.com.welvavan.evie.Models.FeedbackInput;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

public class TextStateHelper {
    final FeedbackForm host;
    FeedbackInput statusView;
    boolean enabled;
    TextView label;
    MenuItem item;

    public TextStateHelper(FeedbackForm host, MenuItem item) {
        this.host = host;
        this.item = item;
    }

    /**
     * Disabled fields always pass and keep their label colour. Enabled fields need statusView and
     * label set beforehand, and the label shows the error colour until the input is valid.
     */
    public boolean validate() {
        if(this.enabled) {
            if(statusView.hasAnswer()) {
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
