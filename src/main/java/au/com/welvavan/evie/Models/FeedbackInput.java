package au.com.welvavan.evie.Models;

/**
 * The answer view of a feedback question.
 */
public interface FeedbackInput {

    /**
     * True once the question is answered; a required question needs it before the form is sent.
     */
    boolean hasAnswer();

    void clearAnswer();

    /**
     * The answer as it is sent.
     */
    String getData();
}
