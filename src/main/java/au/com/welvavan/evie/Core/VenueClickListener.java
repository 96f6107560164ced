package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Core.base.ContentHost;

/**
 * A tap on an item cell of a content page ("~mlink~") opens that item.
 */
class VenueClickListener implements View.OnClickListener {

    final ContentHost host;
    final int templateId;
    final int moduleId;

    VenueClickListener(LinearListBuilder builder, ContentHost host, int templateId, int moduleId) {
        this.host = host;
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    public void onClick(View v) {
        host.openModule(templateId, moduleId);
    }
}
