/*
 * Hosts a live session screen with three tabs, ask-a-question (AAQ), discussion and vote, all
 * drawn into one content frame that is cleared and refilled when the tab or the relevant session
 * state changes. The model made in onCreate delivers each state to onSessionUpdated. That method
 * first dims, brightens or badges the tabs, then lets the visible tab's handler compare the new
 * state with fields holding the previous one, and only then stores the new values. The first
 * update also opens the vote tab. Typed text survives rebuilds in draft fields, and questions and
 * comments go out as JSON payloads on background tasks, with onQuestionSent and onCommentSent
 * taking the outcome.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.app.Activity;
import android.app.Service;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.InteractiveSessions.CommentAdapter;
import au.com.welvavan.evie.Models.InteractiveSessions.InteractiveQuestion;
import au.com.welvavan.evie.Models.InteractiveSessions.InteractiveSessionListener;
import au.com.welvavan.evie.Models.InteractiveSessions.InteractiveSessionModel;
import au.com.welvavan.evie.Models.InteractiveSessions.SessionComment;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Views.BadgeView;
import au.com.welvavan.evie.Views.DividerDrawable;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class InteractiveSessionActivity extends Activity implements View.OnClickListener, InteractiveSessionListener {
    private static final int TAB_AAQ = 0;
    private static final int TAB_DISCUSSION = 1;
    private static final int TAB_VOTE = 2;
    // No tab selected yet
    private static final int TAB_NONE = 7073;

    private FrameLayout contentHolder;
    private InteractiveSessionModel sessionManager;
    private BadgeView discussionBadge;
    private BadgeView aaqBadge;
    private BadgeView voteBadge;
    /**
     * Vote ids answered during this activity's life, in memory only. A vote in this list shows
     * results instead of the voting form; only onAnswerSelected adds to it.
     */
    private ArrayList<Integer> answeredQuestionIds;

    private View pageIndicator;
    /**
     * Starts as TAB_NONE, which matches no tab. The first selectTab call therefore passes its
     * change check, and the per-tab switch in onSessionUpdated does nothing until a tab is chosen.
     */
    private int currentTab = TAB_NONE;
    private ViewGroup aaqButtonHolder;
    private ViewGroup discussionButtonHolder;
    private ViewGroup voteButtonHolder;

    /**
     * True until the first onSessionUpdated finishes. It keeps AAQ and discussion badges off for
     * the initial state and triggers the indicator sizing and the opening of the vote tab.
     */
    private boolean firstLoad = true;
    /**
     * aaqOpen, discussionOpen and currentVoteId hold the last state seen. updateTabBadges and the
     * tab handlers compare a new state against them before onSessionUpdated overwrites them.
     */
    private boolean aaqOpen = false;
    private boolean discussionOpen = false;
    private boolean votingEnabled = false;
    /**
     * Unsent text saved when its tab is left or rebuilt; null and "" both count as no draft for
     * TextUtils.isEmpty.
     */
    private String draftQuestion, draftComment;
    private int currentVoteId = 0;
    private int discussionCount = 0;

    /**
     * Empty text does nothing. Otherwise it raises the sending overlay over the form and posts the
     * question to SUBMIT_COMMENT with isComment false. Any exception, such as a JSON error or a
     * missing view, is swallowed and nothing is sent.
     */
    void sendQuestion(View sendButton) {
        try {
            hideKeyboard();
            EditText textField = (EditText) contentHolder.findViewById(R.id.is_aaq_text);
            String questionText = textField.getText().toString();
            if (!TextUtils.isEmpty(questionText)) {
                View sendingBox = findViewById(R.id.is_aaq_sending);
                // A clickable overlay consumes touches, so the form beneath can't be used until
                // onQuestionSent makes it unclickable and fades it.
                sendingBox.setClickable(true);
                sendingBox.setAlpha(1);
                sendingBox.setBackgroundColor(ResourceStore.getInstance(this).getColor(29));
                // The reveal starts at the send button's centre; a button 100 px wide at left 600
                // gives x = 650.
                AppUtils.revealViewAt(sendingBox, sendButton.getLeft() + (sendButton.getWidth() / 2), sendButton.getTop() + (sendButton.getHeight() / 2));

                JSONObject payload = ResourceStore.createDefaultJson(this);
                payload.put("sessionId", sessionManager.getSessionId());
                payload.put("comment", questionText);
                payload.put("isComment", false);
                // A question is anonymous exactly when loggedIn is false. Comments are always
                // sent with isAnonymous false.
                payload.put("isAnonymous", !ResourceStore.getInstance(this).loggedIn);

                new SendQuestionTask(this, ApiUrls.SUBMIT_COMMENT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new JSONObject[]{payload});
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces all content in the frame with a centred 100 dp image and the message below it. It
     * serves the waiting, closed and no-vote states.
     */
    private void showMessage(String message, int imageRes) {
        RelativeLayout offlineView = new RelativeLayout(this);
        offlineView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        int imageSize = AppUtils.dpToPx(100, this);
        ImageView image = new ImageView(this);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        image.setLayoutParams(imageParams);
        image.setImageResource(imageRes);
        image.setId(R.id.no_data_image);
        offlineView.addView(image);

        TextView text = new TextView(this);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.addRule(RelativeLayout.BELOW, R.id.no_data_image);
        text.setLayoutParams(textParams);
        text.setTextSize(15);
        text.setTextColor(0xff595959);
        text.setText(message);
        offlineView.addView(text);

        contentHolder.removeAllViews();
        contentHolder.addView(offlineView);
    }

    /**
     * Must follow setContentView, since every view is looked up by id. All three tabs start dimmed
     * to 0.3 alpha until updateTabBadges brightens each one as its part opens.
     */
    private void bindViews(int moduleId) {
        ResourceStore res = ResourceStore.getInstance(this);
        pageIndicator = findViewById(R.id.page_indicator);
        contentHolder = (FrameLayout) findViewById(R.id.interactive_session_main);
        aaqBadge = (BadgeView) findViewById(R.id.aaq_badge);
        aaqBadge.setColours(0xffd34836, res.getColor(8));
        discussionBadge = (BadgeView) findViewById(R.id.discussion_badge);
        discussionBadge.setColours(0xffd34836, res.getColor(8));
        voteBadge = (BadgeView) findViewById(R.id.vote_badge);
        voteBadge.setColours(0xffd34836, res.getColor(8));

        View pageDetails = findViewById(R.id.page_details);
        pageDetails.setBackgroundColor(res.getColor(8));
        // On API 19 and newer the status bar turns translucent and overlaps the header, so the
        // header is padded down by the status bar height plus 10 dp.
        if (AppUtils.isApi19OrNewer()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            pageDetails.setPadding(0, AppUtils.dpToPx(10, this) + AppUtils.getStatusBarHeight(this), 0, 0);
        }
        int iconColour = res.getColor(9);

        pageIndicator.setBackgroundColor(iconColour);

        TextView aaqButtonText = (TextView) findViewById(R.id.aaq_button_text);
        aaqButtonText.setTextColor(iconColour);
        aaqButtonText.setText(res.getLabel(95));

        TextView discussButtonText = (TextView) findViewById(R.id.discussion_button_text);
        discussButtonText.setTextColor(iconColour);
        discussButtonText.setText(res.getLabel(96));

        TextView voteButtonText = (TextView) findViewById(R.id.vote_button_text);
        voteButtonText.setTextColor(iconColour);
        voteButtonText.setText(res.getLabel(97));

        ((ImageView) findViewById(R.id.aaq_button_icon)).setImageBitmap(ImageLoader.decodeTinted(this, R.drawable.icon_aaq, iconColour));
        ((ImageView) findViewById(R.id.discussion_button_icon)).setImageBitmap(ImageLoader.decodeTinted(this, R.drawable.icon_discussion, iconColour));
        ((ImageView) findViewById(R.id.vote_button_icon)).setImageBitmap(ImageLoader.decodeTinted(this, R.drawable.icon_voting, iconColour));

        TextView moduleNameText = (TextView) findViewById(R.id.page_name);
        moduleNameText.setText(res.justify(ResourceStore.loadString(this, 550, moduleId, 1) , 1));
        moduleNameText.setTextColor(iconColour);

        aaqButtonHolder = (ViewGroup) findViewById(R.id.aaq_button_holder);
        discussionButtonHolder = (ViewGroup) findViewById(R.id.discussion_button_holder);
        voteButtonHolder = (ViewGroup) findViewById(R.id.vote_button_holder);

        aaqButtonHolder.setAlpha(0.3f);
        discussionButtonHolder.setAlpha(0.3f);
        voteButtonHolder.setAlpha(0.3f);

        aaqButtonHolder.setOnClickListener(this);
        discussionButtonHolder.setOnClickListener(this);
        voteButtonHolder.setOnClickListener(this);
    }

    /**
     * Runs before onSessionUpdated overwrites the fields, so each comparison is with the previous
     * update. A badge appears only for a change on a tab that isn't showing, and AAQ and
     * discussion also skip the first load. The vote badge has no first-load check, but on first
     * load the vote tab is selected right after, which hides it.
     */
    private void updateTabBadges(InteractiveQuestion currentState) {
        if (aaqOpen != currentState.isAaqOpen) {
            aaqButtonHolder.setAlpha(currentState.isAaqOpen ? 1 : 0.3f);
            if (currentTab != TAB_AAQ && currentState.isAaqOpen && !firstLoad) {
                aaqBadge.show();
            } else {
                aaqBadge.setVisibility(View.INVISIBLE);
            }
        }
        if (discussionOpen != currentState.isDiscussionOpen) {
            discussionButtonHolder.setAlpha(currentState.isDiscussionOpen ? 1 : 0.3f);
            if (currentTab != TAB_DISCUSSION && currentState.isDiscussionOpen && !firstLoad) {
                discussionBadge.show();
            } else {
                discussionBadge.setVisibility(View.INVISIBLE);
            }
        }

        // currentVoteId and newVoteId hold vote ids, where 0 means no vote is running.
        int newVoteId = currentState.getVoteId();
        // Example: going from vote 0 to vote 5 brightens the vote tab and badges it unless it is
        // showing; going from 5 back to 0 dims it and hides the badge.
        if (currentVoteId != newVoteId) {
            if (newVoteId == 0) {
                voteBadge.setVisibility(View.INVISIBLE);
                voteButtonHolder.setAlpha(0.3f);
            } else {
                voteButtonHolder.setAlpha(1);
                if (currentTab != TAB_VOTE) {
                    voteBadge.show();
                }
            }
        }
    }

    @Override
    public void onDataLoaded() {
    }

    protected boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * A repeat of the current tab is ignored. saveDrafts must run before currentTab changes,
     * because it reads currentTab to pick which text field to save.
     */
    private void selectTab(int tabIndex) {
        if (tabIndex != currentTab) {
            saveDrafts();

            currentTab = tabIndex;
            positionPageIndicator();
            // On tablets the vote tab is narrowed with 300 dp of padding on each side; every other
            // case uses the full width.
            if (isTablet() && currentTab == TAB_VOTE) {
                int padding = AppUtils.dpToPx(300, this);
                contentHolder.setPadding(padding, 0, padding, 0);
            } else {
                contentHolder.setPadding(0, 0, 0, 0);
            }

            switch (tabIndex) {
                case TAB_AAQ:
                    aaqBadge.setVisibility(View.INVISIBLE);
                    showAaq();
                    break;
                case TAB_DISCUSSION:
                    discussionBadge.setVisibility(View.INVISIBLE);
                    showDiscussion();
                    break;
                case TAB_VOTE:
                    voteBadge.setVisibility(View.INVISIBLE);
                    // showCurrentTab chooses between the voting form, the results and a message,
                    // based on the vote state.
                    showCurrentTab();
                    break;
            }

        }
    }

    @Override
    public void onClick(View view) {
        if(view.equals(aaqButtonHolder)) {
            selectTab(TAB_AAQ);
        } else  if(view.equals(discussionButtonHolder)) {
            selectTab(TAB_DISCUSSION);
        } else if(view.equals(voteButtonHolder)) {
            selectTab(TAB_VOTE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // getExtras is dereferenced directly, so the intent must carry extras; a missing moduleId
        // reads as 0.
        int moduleId = bundle.getInt("moduleId");

        answeredQuestionIds = new ArrayList<Integer>();

        //Lock orientation if tablet
        if (isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.interactive_session_activity);

        bindViews(moduleId);
        // Placeholder that stays until the first session update selects a tab.
        showMessage("Please wait...", R.drawable.icon_is_wait);

        sessionManager = new InteractiveSessionModel(this, moduleId);
        // The listener is set only after every view is bound, because onSessionUpdated works on
        // those views.
        sessionManager.setListener(this);
    }

    /**
     * Rebuilds the AAQ tab only when its open flag flips, and saves the typed text first so
     * showAaq can put it back.
     */
    private void onAaqStateChanged(InteractiveQuestion newState) {
        if (aaqOpen != newState.isAaqOpen) {
            aaqOpen = newState.isAaqOpen;
            saveDrafts();
            showAaq();
        }
    }

    /**
     * A flip of the open flag rebuilds the tab. Otherwise, if the list is on screen and the
     * comment count differs from discussionCount, the existing adapter gets the new comments. The
     * input field and its typed text are then left untouched.
     */
    private void onDiscussionStateChanged(InteractiveQuestion newState) {
        if (discussionOpen != newState.isDiscussionOpen) {
            discussionOpen = newState.isDiscussionOpen;
            saveDrafts();
            showDiscussion();
        } else {
            //Check for additional comments
            View discussionView = contentHolder.findViewById(R.id.is_disc_list);
            if (discussionView != null && discussionView instanceof ListView) {
                if (newState.comments.size() != discussionCount) {
                    CommentAdapter adapter = (CommentAdapter) ((ListView) discussionView).getAdapter();
                    adapter.updateComments(newState.comments, (ListView) discussionView);
                    discussionCount = newState.comments.size();
                }
            }
        }
    }

    /**
     * Reads the input of the current tab only; the vote tab and TAB_NONE have no text field, so
     * nothing is saved for them.
     */
    private void saveDrafts() {
        switch (currentTab) {
            case TAB_AAQ:
                View questionText = contentHolder.findViewById(R.id.is_aaq_text);
                if (questionText != null && questionText instanceof EditText) {
                    draftQuestion = ((EditText) questionText).getText().toString();
                }
                break;
            case TAB_DISCUSSION:
                View commentText = contentHolder.findViewById(R.id.is_disc_text);
                if (commentText != null && commentText instanceof EditText) {
                    draftComment = ((EditText) commentText).getText().toString();
                }
                break;
        }
    }

    /**
     * Shows the closed message when aaqOpen is false. Otherwise it inflates the form, restores any
     * draft and enables sending under the login rule below. The draft is then cleared because the
     * field now holds that text.
     */
    private void showAaq() {
        if (!aaqOpen) {
            showMessage(ResourceStore.getInstance(this).getLabel(102), R.drawable.icon_is_closed);
        } else {
            //Add interactive view
            contentHolder.removeAllViews();
            RelativeLayout aaqHolder = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.interactive_sessions_aaq, null);

            // Set the draft question
            if (!TextUtils.isEmpty(draftQuestion)) {
                EditText questionText = (EditText) aaqHolder.findViewById(R.id.is_aaq_text);
                questionText.setText(draftQuestion);
            }
            TextView ask = (TextView) aaqHolder.findViewById(R.id.is_aaq_msg_text);
            ask.setText(ResourceStore.getInstance(this).getLabel(100));

            ResourceStore res = ResourceStore.getInstance(this);
            // Typing is allowed when loggedIn is set or setting 3004 is on. Otherwise the
            // input bar is hidden and the sending overlay shows a fixed message instead.
            if (res.loggedIn || res.isSetting2(3004)) {
                EditText questionText = (EditText) aaqHolder.findViewById(R.id.is_aaq_text);
                questionText.setHint(ResourceStore.getInstance(this).getLabel(98));

                // The send button calls back into this activity through AaqSendClickListener.
                aaqHolder.findViewById(R.id.is_aaq_send).setOnClickListener(new AaqSendClickListener(this));
            } else {
                aaqHolder.findViewById(R.id.is_aaq_bottom).setVisibility(View.INVISIBLE);
                TextView sendingBox = (TextView) aaqHolder.findViewById(R.id.is_aaq_sending);
                sendingBox.setText(ResourceStore.getInstance(this).getLabel(112));
                sendingBox.setVisibility(View.VISIBLE);
                sendingBox.setTextColor(getResources().getColor(R.color.textDefault));
            }

            //Reset draft message
            draftQuestion = null;

            contentHolder.addView(aaqHolder);
        }
    }

    // Restores the default ask-a-question prompt
    final void refreshAaqMessage() {
        // Only touches the prompt while the AAQ tab is current; if its views are absent, the
        // exception is ignored.
        if (currentTab == TAB_AAQ) {
            try {
                TextView ask = (TextView) contentHolder.findViewById(R.id.is_aaq_msg_text);
                ask.setText(ResourceStore.getInstance(this).getLabel(100));
                ImageView img = (ImageView) contentHolder.findViewById(R.id.is_aaq_msg_image);
                img.setImageResource(R.drawable.icon_is_aaq);
            } catch (Exception err) {
            }
        }
    }

    /**
     * On success the field and draft are cleared, and the prompt switches to the sent label with a
     * tick. A task is then posted to run 4 seconds later. If the prompt views are missing, the
     * lookup fails and a toast shows the same label. In every case the overlay stops taking
     * touches and fades out after 300 ms.
     */
    void onQuestionSent(boolean result) {
        if (result) {
            //reset question text box
            draftQuestion = "";
            View questionText = contentHolder.findViewById(R.id.is_aaq_text);
            if (questionText != null) {
                ((EditText) questionText).setText("");
            }

            try {
                TextView ask = (TextView) contentHolder.findViewById(R.id.is_aaq_msg_text);
                ask.setText(ResourceStore.getInstance(this).getLabel(101));
                ImageView img = (ImageView) contentHolder.findViewById(R.id.is_aaq_msg_image);
                img.setImageResource(R.drawable.tick);

                new Handler().postDelayed(new DelayedRefreshTask(this), 4000);
            } catch (Exception err) {
                //no prompt views, show a toast
                Toast.makeText(this, ResourceStore.getInstance(this).getLabel(101), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Unable to Submit Question. Please try again.", Toast.LENGTH_LONG).show();
        }
        View sendingBox = contentHolder.findViewById(R.id.is_aaq_sending);
        if (sendingBox != null) {
            sendingBox.setClickable(false);
            sendingBox.animate().setStartDelay(300).alpha(0).start();
        }
    }

    /**
     * Mirrors sendQuestion for the discussion input, but with isComment true and isAnonymous
     * always false.
     */
    void sendComment(View sendButton) {
        try {
            hideKeyboard();
            EditText textField = (EditText) contentHolder.findViewById(R.id.is_disc_text);
            String commentText = textField.getText().toString();
            if (!TextUtils.isEmpty(commentText)) {
                View sendingBox = findViewById(R.id.is_disc_sending);
                sendingBox.setClickable(true);
                sendingBox.setAlpha(1);
                sendingBox.setBackgroundColor(ResourceStore.getInstance(this).getColor(29));
                AppUtils.revealViewAt(sendingBox, sendButton.getLeft() + (sendButton.getWidth() / 2), sendButton.getTop() + (sendButton.getHeight() / 2));

                JSONObject payload = ResourceStore.createDefaultJson(this);
                payload.put("sessionId", sessionManager.getSessionId());
                payload.put("comment", commentText);
                payload.put("isComment", true);
                payload.put("isAnonymous", false);

                new SendCommentTask(this, ApiUrls.SUBMIT_COMMENT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new JSONObject[]{payload});
            }
        } catch (Exception e) {
        }
    }

    /**
     * On success it clears the field and draft and asks the model to refresh, so the comment list
     * can pick up the new entry. The overlay is released and faded in both cases.
     */
    void onCommentSent(boolean result) {
        if (result) {
            //reset comment text box
            draftComment = "";
            View commentText = contentHolder.findViewById(R.id.is_disc_text);
            if (commentText != null) {
                ((EditText) commentText).setText("");
            }
            sessionManager.refresh();
        } else {
            Toast.makeText(this, "Unable to Submit Comment. Please try again.", Toast.LENGTH_LONG).show();
        }

        View sendingBox = contentHolder.findViewById(R.id.is_disc_sending);
        if (sendingBox != null) {
            sendingBox.setClickable(false);
            sendingBox.animate().setStartDelay(300).alpha(0).start();
        }
    }

    /**
     * Builds the list from the model's comments. Their count goes into discussionCount, which
     * onDiscussionStateChanged compares with later states to spot new comments.
     */
    private void showDiscussion() {
        if (!discussionOpen) {
            showMessage(ResourceStore.getInstance(this).getLabel(108), R.drawable.icon_is_closed);
        } else {
            //Add interactive view
            contentHolder.removeAllViews();
            RelativeLayout discHolder = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.interactive_sessions_discussion, null);

            ArrayList<SessionComment> comments = sessionManager.getComments();
            ListView listView = (ListView) discHolder.findViewById(R.id.is_disc_list);
            listView.setDivider(new DividerDrawable(0));
            listView.setDividerHeight(AppUtils.dpToPx(1, this));
            // Always-scroll transcript mode plus selecting the last item keeps the newest comment
            // in view; with 12 comments, item 11 is selected.
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            discussionCount = comments.size();
            CommentAdapter adapter = new CommentAdapter(comments);
            listView.setAdapter(adapter);
            listView.setSelection(discussionCount - 1);

            // Unlike AAQ, the comment input depends only on loggedIn.
            if (ResourceStore.getInstance(this).loggedIn) {
                // Set the draft comment
                if (!TextUtils.isEmpty(draftComment)) {
                    EditText question = (EditText) discHolder.findViewById(R.id.is_disc_text);
                    question.setText(draftComment);
                }
                ((EditText) discHolder.findViewById(R.id.is_disc_text)).setHint(ResourceStore.getInstance(this).getLabel(99));
                discHolder.findViewById(R.id.is_disc_send).setOnClickListener(new CommentSendClickListener(this));
            } else {
                discHolder.findViewById(R.id.is_disc_bottom).setVisibility(View.INVISIBLE);
                TextView sendingBox = (TextView) discHolder.findViewById(R.id.is_disc_sending);
                sendingBox.setText(ResourceStore.getInstance(this).getLabel(113));
                sendingBox.setVisibility(View.VISIBLE);
                sendingBox.setTextColor(getResources().getColor(R.color.textDefault));
            }

            //Reset draft message
            draftComment = null;

            contentHolder.addView(discHolder);
        }
    }

    private boolean hasAnswered(int voteId) {
        // The int is boxed, so contains matches by value rather than by index.
        return answeredQuestionIds.contains(voteId);
    }

    @Override
    public void onAnswerSelected(int questionId) {
        // The contains check keeps each vote id once, even if an answer is reported again.
        if (!answeredQuestionIds.contains(questionId)) {
            answeredQuestionIds.add(questionId);
        }
        // A refresh is requested so a later update reaches onVoteStateChanged, which swaps the
        // voting form for results.
        sessionManager.refresh();
    }

    /**
     * Passes the frame's current width, from which the results view subtracts its own padding. A
     * new view is made each time because one can be built only once.
     */
    private void showResults() {
        contentHolder.removeAllViews();
        InteractiveResultsView newContentView = new InteractiveResultsView(this);
        newContentView.buildResults(sessionManager.getCurrentState(), contentHolder.getWidth());
        contentHolder.addView(newContentView);
    }

    private void showVoting() {
        contentHolder.removeAllViews();
        InteractiveQuestionView newContentView = new InteractiveQuestionView(this, this);
        newContentView.setQuestion(sessionManager.getCurrentState());
        contentHolder.addView(newContentView);
    }

    /**
     * Decision order: vote id 0 shows the no-vote message; an unanswered vote shows the voting
     * form; an answered vote shows results when it has votes, otherwise the tick message.
     */
    private void showCurrentTab() {
        InteractiveQuestion currentState = sessionManager.getCurrentState();
        int voteId = currentState.getVoteId();

        if (voteId == 0) {
            showMessage(ResourceStore.getInstance(this).getLabel(110), R.drawable.icon_is_wait);
        } else {
            if (hasAnswered(voteId)) {
                if (currentState.vote.getTotalVotes() > 0) {
                    showResults();
                } else {
                    showMessage(ResourceStore.getInstance(this).getLabel(111), R.drawable.tick);
                }
            } else {
                showVoting();
            }
        }
    }

    /**
     * A new vote id rebuilds the tab. For the same id, existing views are updated in place where
     * they fit the state: results get new percentages and the voting form gets updateEnabled. A
     * mismatch between what is shown and what the state calls for rebuilds through showCurrentTab.
     */
    private void onVoteStateChanged(InteractiveQuestion newState) {
        int voteId = newState.getVoteId();
        if (currentVoteId != voteId) {
            currentVoteId = voteId;
            saveDrafts();
            showCurrentTab();
        } else {
            //There has been no new vote in, however there may still be
            //other updates (the vote on screen may no longer be open
            if (contentHolder.getChildCount() == 0) {
                // If the frame was emptied it is refilled here, and the checks below then read its
                // new first child.
                showCurrentTab();
            }

            View currentView = contentHolder.getChildAt(0);
            if (hasAnswered(voteId)) {
                if (newState.vote.getTotalVotes() > 0) {
                    if (currentView instanceof InteractiveResultsView) {
                        ((InteractiveResultsView) currentView).updatePercents(newState);
                    } else {
                        showCurrentTab();
                    }
                } else if (currentView instanceof InteractiveQuestionView) {
                    showCurrentTab();
                }
            } else {
                if (currentView instanceof InteractiveQuestionView) {
                    ((InteractiveQuestionView) currentView).updateEnabled(newState);
                } else {
                    showCurrentTab();
                }
            }
        }
    }

    @Override
    public void onSessionUpdated(InteractiveQuestion newState) {
        // Any exception ends the handling of this update silently.
        try {
            updateTabBadges(newState);

            // The per-tab handlers compare newState against aaqOpen, discussionOpen and
            // currentVoteId. Those fields must still hold the previous state here, so they are only
            // overwritten below. If this order is reversed, the handlers never see a change.
            switch (currentTab) {
                case TAB_AAQ:
                    onAaqStateChanged(newState);
                    break;
                case TAB_DISCUSSION:
                    onDiscussionStateChanged(newState);
                    break;
                case TAB_VOTE:
                    onVoteStateChanged(newState);
                    break;
            }

            aaqOpen = newState.isAaqOpen;
            discussionOpen = newState.isDiscussionOpen;
            votingEnabled = newState.isVotingOpen;
            currentVoteId = newState.getVoteId();
            // On the first update the indicator is sized to one tab's width and the vote tab
            // opens. currentTab is still TAB_NONE at this point, so the switch above did nothing
            // and selectTab takes its full path.
            if (firstLoad) {
                firstLoad = false;
                ViewGroup.LayoutParams indicatorParams = pageIndicator.getLayoutParams();
                indicatorParams.width = aaqButtonHolder.getWidth();
                pageIndicator.setLayoutParams(indicatorParams);
                onClick(voteButtonHolder);
            }

        } catch (Exception e) {
        }
    }

    protected void hideKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        // Uses the content frame's window token, so it works whichever tab is showing.
        keyboard.hideSoftInputFromWindow(contentHolder.getWindowToken(), 0);
    }

    /**
     * Places the indicator under the chosen tab by its left margin, one tab width per step: vote
     * at 0, discussion after one width, AAQ after two. With 120 px tabs, AAQ sits at 240 px.
     * Widths are read at call time, so the tabs must already be laid out.
     */
    private void positionPageIndicator() {
        pageIndicator.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams pageParams = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
        pageParams.width = aaqButtonHolder.getWidth();

        // Get the actual location
        int[] xy = new int[2];
        pageIndicator.getLocationOnScreen(xy);

        if (currentTab == TAB_VOTE) {
            pageParams.setMargins(0, pageParams.topMargin, pageParams.rightMargin, pageParams.bottomMargin);
        } else if (currentTab == TAB_DISCUSSION) {
            pageParams.setMargins(aaqButtonHolder.getWidth(), pageParams.topMargin, pageParams.rightMargin, pageParams.bottomMargin);
        } else {
            pageParams.setMargins(aaqButtonHolder.getWidth() + discussionButtonHolder.getWidth(), pageParams.topMargin, pageParams.rightMargin, pageParams.bottomMargin);
        }

        pageIndicator.setLayoutParams(pageParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // sessionManager is created in onCreate, which runs before onResume; errors from
            // resuming are ignored.
            sessionManager.resume();
        } catch (Exception err) {

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that comes before onCreate has created the model.
        if (sessionManager != null) {
            sessionManager.pause();
        }
    }
}
