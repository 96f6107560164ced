package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Models.data.ReferenceListener;

/**
 * One interactive session of a session list: the content item (550, sessionId), the module it
 * belongs to and its status (0 closed, 1 open, 2 about to open, 3 closed in its timeframe, 4
 * closed outside it).
 */
public class SessionItem implements ReferenceListener {

    int parentModuleId;
    int sessionId;
    int status;

    @Override
    public int getTemplateId() {
        return 550;
    }

    @Override
    public int getModuleId() {
        return sessionId;
    }
}
