package au.com.welvavan.evie.Models.InteractiveSessions;

/**
 * Told about a live session's state as it is polled, and about answers the server has taken.
 */
public interface InteractiveSessionListener {

    void onSessionUpdated(InteractiveQuestion newState);

    void onDataLoaded();

    void onAnswerSelected(int questionId);
}
