package au.com.welvavan.evie.Models;

import android.view.View;

import au.com.welvavan.evie.Core.feedback.SessionHeaderSection;
import au.com.welvavan.evie.Models.menu.MenuItem;

/**
 * Opens the tapped row's item (the row's tag) of one template, e.g. a session's speaker (26) or
 * a session linking to it (28), above the session page.
 */
public class SessionFilter implements View.OnClickListener {

    final SessionHeaderSection owner;
    final int templateId;

    public SessionFilter(SessionHeaderSection owner, int templateId) {
        this.owner = owner;
        this.templateId = templateId;
    }

    @Override
    public void onClick(View v) {
        owner.openModule(templateId, ((MenuItem) v.getTag()).getModuleId());
    }
}
