package au.com.welvavan.evie.Core.feedback;

import android.content.Context;

import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.data.ReferenceListener;

/**
 * The attended flag of the session on screen, kept in that session's stored state.
 */
class AttendanceState {

    static ItemMetadata session;
    static boolean attended;

    /**
     * Makes the item the session on screen and returns its stored state.
     */
    static ItemMetadata load(Context context, ReferenceListener item) {
        session = AttendanceChecker.loadMetadata(context, item);
        attended = session.attended;
        return session;
    }

    static void save(Context context) {
        session.attended = attended;
        session.save(context);
    }
}
