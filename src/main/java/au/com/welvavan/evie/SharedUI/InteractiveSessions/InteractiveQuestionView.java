/*
 * Shows one interactive-session question inside a scrolling view and sends the user's answer.
 * setQuestion builds a vertical options column, picks a star, selection or text widget by the
 * question's type, and adds a vote button below it. submitAnswer checks the widget and the enabled
 * and loading flags, starts a spinning vote icon and posts the answer in a background task.
 * handleResponse either tells the listener of success, leaving the spinner running and further
 * votes blocked, or stops the spinner and shows a toast. setQuestion must run before updateEnabled
 * or submitAnswer, because those use the views it creates.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.InteractiveSessions.InteractiveQuestion;
import au.com.welvavan.evie.Models.InteractiveSessions.InteractiveSessionListener;
import au.com.welvavan.gkofy17.R;

import org.json.JSONObject;

public class InteractiveQuestionView extends ScrollView {
    private int sessionId;
    private int questionId;
    private LinearLayout optionsContainer;
    private ImageView voteButton;
    /**
     * Mirrors the question's isVotingOpen and is set by setQuestion and updateEnabled; while it is
     * false the vote area is dimmed to 20% opacity.
     */
    private boolean enabled = false;
    /**
     * True from submission until stopLoading runs; it blocks a second submission while one is in
     * flight.
     */
    private boolean loading = false;
    private ImageView arrowIcon;
    private ObjectAnimator animator;
    private RelativeLayout voteContainer;
    private QuestionWidget answerView;
    private InteractiveSessionListener listener;

    public InteractiveQuestionView(Context context, InteractiveSessionListener listener) {
        super(context);
        this.listener = listener;
    }

    private void buildVoteButton() {
        // The vote area is a 100dp square placed at the right of the options column, with a top
        // gap of a third of its side (integer division).
        int buttonSize = AppUtils.dpToPx(100, getContext());
        voteContainer = new RelativeLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        containerParams.gravity = Gravity.RIGHT;
        containerParams.setMargins(0, buttonSize / 3, 0, 0);
        voteContainer.setLayoutParams(containerParams);
        optionsContainer.addView(voteContainer);

        voteButton = new ImageView(getContext());
        RelativeLayout.LayoutParams vbParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        voteButton.setLayoutParams(vbParams);
        voteButton.setScaleType(ImageView.ScaleType.FIT_XY);
        voteButton.setImageResource(R.drawable.vote_normal);
        voteContainer.addView(voteButton);

        // The arrow is added after the vote button, so it draws on top of it inside the same
        // RelativeLayout.
        arrowIcon = new ImageView(getContext());
        arrowIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        arrowIcon.setImageBitmap(ImageLoader.decodeTinted(getContext(), R.drawable.vote_arrow, ResourceStore.getInstance(getContext()).getColor(11)));
        voteContainer.addView(arrowIcon);

        voteContainer.setAlpha(enabled ? 1f : 0.2f);

        // Clicks are taken on the whole container, so both the button image and the arrow respond.
        voteContainer.setOnClickListener(new VoteClickListener(this));
    }

    /**
     * Only response codes 200 and 201 notify the listener. Another code stops the spinner and shows
     * the server's message; a null body, a missing "response" key or a parse failure stops it and
     * shows the connection toast.
     */
    void handleResponse(JSONObject response) {
        try {
            if (response == null || !response.has("response")) {
                // Throwing jumps to the catch below, so a missing or malformed reply is handled
                // the same way as a network failure.
                throw new Exception();
            }
            int code = response.getInt("response");
            if (code == 200 || code == 201) {
                // On success the spinner is not stopped and loading stays true, so the vote button
                // stays locked for this question.
                listener.onAnswerSelected(questionId);
            } else {
                stopLoading();
                Toast.makeText(getContext(), response.optString("message", "Unable to send your answer. Please try again."), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            stopLoading();
            Toast.makeText(getContext(), "Unable to connect to the Internet. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    final void submitAnswer() {
        // Nothing is sent while voting is closed, while the widget reports no answer, or while an
        // earlier send is still pending.
        if (!enabled || !answerView.isAnswered() || loading) {
            return;
        }
        JSONObject payload = ResourceStore.createDefaultJson(getContext());
        try {
            payload.put("sessionId", sessionId);
            payload.put("questionId", questionId);
            payload.put("answer", answerView.getAnswer());
        } catch (Exception ex) {
            // If the payload can't be filled it is dropped silently, before loading is set, so the
            // user can tap again.
            return;
        }
        loading = true;

        startLoading();

        // Using the thread pool instead of AsyncTask's default serial executor lets this send run
        // without waiting behind other tasks; the payload is its single argument.
        new SubmitAnswerTask(this, ApiUrls.SUBMIT_INTERACTIVE_ANSWER).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payload);
    }

    private void startLoading() {
        // Any spinner still running is cancelled first, so two animators never rotate the button
        // at once.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        loading = true;

        voteButton.setImageResource(R.drawable.vote_loading);
        // The button makes one full turn every 500 ms, repeating at a steady speed until
        // stopLoading cancels it.
        animator = ObjectAnimator.ofFloat(voteButton, "rotation", 0f, 360f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void stopLoading() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        loading = false;
        voteButton.setImageResource(R.drawable.vote_normal);
    }

    public void setQuestion(InteractiveQuestion question) {
        questionId = question.getVoteId();
        sessionId = question.sessionId;

        int pad = AppUtils.dpToPx(8, getContext());
        // A ScrollView accepts only one direct child, so this container holds everything, and
        // setQuestion should be called only once per view.
        optionsContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        optionsContainer.setLayoutParams(oParams);
        optionsContainer.setOrientation(LinearLayout.VERTICAL);
        optionsContainer.setPadding(pad, pad, pad, pad);
        addView(optionsContainer);

        switch (question.settings.type) {
            case 1:
                answerView = new StarRatingQuestion();
                break;
            case 2:
                answerView = new SelectionQuestion();
                break;
            case 3:
                answerView = new TextQuestion();
                break;
            // For any other type, no widget and no vote button are built, and enabled keeps its
            // default of false.
            default:
                return;
        }

        answerView.init(getContext(), optionsContainer, ResourceStore.getInstance(getContext()).getColor(11), question.settings);

        enabled = question.isVotingOpen;

        // The vote button is built after the answer widget so it sits below the options in the
        // vertical column.
        buildVoteButton();
    }

    public void updateEnabled(InteractiveQuestion question) {
        enabled = question.isVotingOpen;
        // This needs the vote container that setQuestion builds.
        voteContainer.setAlpha(enabled ? 1f : 0.2f);
    }
}
