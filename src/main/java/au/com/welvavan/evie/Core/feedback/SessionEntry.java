package au.com.welvavan.evie.Core.feedback;

/**
 * One open interactive session of SessionListScreen2.
 */
class SessionEntry {

    final String name;
    final String sessionId;

    SessionEntry(String name, String sessionId) {
        this.name = name;
        this.sessionId = sessionId;
    }
}
