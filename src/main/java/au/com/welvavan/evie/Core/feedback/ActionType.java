package au.com.welvavan.evie.Core.feedback;

/**
 * The action tiles of a session header.
 */
enum ActionType {
    BOOKMARK, NOTES, COMMENTS, FEEDBACK, ATTENDED, AAQ, ROOM
}
