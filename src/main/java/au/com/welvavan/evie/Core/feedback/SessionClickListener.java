/*
 * Item click handler for the session list. It opens the tapped session as a template 550 module.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.View;
import android.widget.AdapterView;

class SessionClickListener implements AdapterView.OnItemClickListener {

    final SessionListScreen2 screen;

    SessionClickListener(SessionListScreen2 s) {
        screen = s;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts header rows, so they are subtracted. With one header, position 1 maps to
        // sessions.get(0).
        SessionEntry session = screen.sessions.get(position - screen.listView.getHeaderViewsCount());
        // sessionId must be a numeric string, because parseInt throws otherwise.
        screen.openModule(550, Integer.parseInt(session.sessionId));
    }
}
