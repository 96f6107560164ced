/*
 * Shows one person's profile, fetched by publicId. buildContent either starts loadProfile, whose
 * ProfileLoadTask stores the response in profileData and calls populateView, or calls populateView
 * directly when profileData is already held. populateView feeds a LinearListBuilder section by
 * section, and the sections share profileData, isMe, hasContent and spacing. addNameSection must
 * run first because it sets isMe, which the action bar, the message button and the activity feed
 * read. The subheader text views made in initViews are filled later by addNameSection, and each
 * click listener receives this page to reach its package-level fields.
 */
package au.com.welvavan.evie.Core.feedback;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.Achievement;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ContactLinkClickListener;
import au.com.welvavan.evie.Models.HeaderImageLoader;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ScheduleRepository;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.comments.Comment;
import au.com.welvavan.evie.Models.data.EventStore;

import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePage extends BaseFragment2 {

    /**
     * Read from the "me" key in addNameSection. Until then it is false, so the page behaves as for
     * someone else's profile.
     */
    private boolean isMe = false;
    /**
     * Sent as "publicId" in the profile request and used as the key for the stored bookmark state.
     */
    String publicId;
    /**
     * Null until ProfileLoadTask stores the response; buildContent reuses it instead of fetching
     * again.
     */
    JSONObject profileData;
    /**
     * Set true by any section that adds a view; populateView shows the no-data message when it is
     * still false. Nothing here sets it back to false.
     */
    boolean hasContent = false;
    ResourceStore appConfig;
    List<Achievement> achievements;
    RecyclerView achievementsList;
    /**
     * 16dp converted to pixels in onCreate; used for the margins, padding and spacer heights of
     * the sections.
     */
    int spacing;

    private TextView nameView, positionView, organisationView;
    /**
     * Assigned, then detached and set to null in createActionBar.
     */
    ViewGroup notesView;
    /**
     * The favourites slot of the action bar; its first child is the ImageView that
     * BookmarkClickListener redraws.
     */
    ViewGroup favouritesView;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        appConfig = ResourceStore.getInstance(getActivity());
        spacing = AppUtils.dpToPx(16, getActivity());
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void loadProfile() {
        // TextUtils.isEmpty treats null and "" alike, so both show the no-data message without a
        // network call.
        if (TextUtils.isEmpty(publicId)) {
            showMessage(null, "", R.drawable.no_data);
        } else {
            showLoadingMessage(null);
            // The type 4 request gets publicId added. If put throws, the request still goes out as
            // built.
            JSONObject request = ResourceStore.createRequestJson(getHostActivity(), 4);
            try {
                request.put("publicId", publicId);
            } catch (Exception err) {
            }
            new ProfileLoadTask(this, ApiUrls.profileUrl).execute(request);
        }
    }

    /**
     * Order matters: addNameSection sets isMe and builds the action bar before addContactActions
     * and addActivityFeed read isMe. A JSONException or ParseException from any section skips the
     * remaining sections, the header image and the no-data check. builder.render still runs
     * afterwards, so whatever was added before the failure is shown.
     */
    public void populateView() {
        contentLayout.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
        LinearListBuilder builder = new LinearListBuilder(getHostActivity(), contentLayout);
        builder.init();
        try {
            addNameSection(builder);

            addFields(builder);
            addContactActions(builder);
            addAchievementSummary(builder);
            addAchievementList(builder);
            addActivityFeed(builder);

            // load header image
            loadHeaderImage();
            if (!hasContent) {
                showMessage(contentLayout, null, R.drawable.no_data);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        builder.render();
    }


    /**
     * A rebuild with profileData already present renders from memory; only a build without it
     * fetches.
     */
    @Override
    public void buildContent(RelativeLayout containerLayout) {
        super.buildContent(containerLayout);
        if (profileData == null) {
            loadProfile();
        } else {
            populateView();
        }
    }

    /**
     * Fills the subheader and builds the action bar. getString and getBoolean throw JSONException
     * when a key is missing, which ends populateView's sections. Example: title "Dr", firstName
     * "Sam", lastName "Park" gives "Dr Sam Park"; an empty title gives "Sam Park".
     */
    public void addNameSection(LinearListBuilder builder) throws JSONException {
        // name
        StringBuilder name = new StringBuilder();
        String title = profileData.getString("title");
        if (!TextUtils.isEmpty(title)) {
            name.append(title + " ");
        }
        name.append(profileData.getString("firstName")).append(" ").append(profileData.getString("lastName"));
        nameView.setText(name.toString());

        // position
        String position = profileData.getString("position");
        // An empty position removes the view from the subheader rather than hiding it. The same
        // holds for organisation below.
        if (TextUtils.isEmpty(position)) {
            ((ViewGroup) positionView.getParent()).removeView(positionView);
        } else {
            positionView.setVisibility(View.VISIBLE);
            positionView.setText(position);
        }

        // organisation
        String organisation = profileData.getString("organisation");
        if (TextUtils.isEmpty(organisation)) {
            ((ViewGroup) organisationView.getParent()).removeView(organisationView);
        } else {
            organisationView.setVisibility(View.VISIBLE);
            organisationView.setText(organisation);
        }

        // Registers HeaderPreDrawListener so it runs before the content layout is next drawn.
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new HeaderPreDrawListener(this));


        // create action bar
        isMe = profileData.getBoolean("me");

        View actionBar = createActionBar();
        // createActionBar returns null when there is no profile or config setting 2 is off, and
        // then no bar is added.
        if (actionBar != null) {
            builder.appendToContainer(actionBar);
        }

    }

    /**
     * Runs only when the header is an ImageView, loading the "image" file relative to the project
     * URL. executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel with other
     * AsyncTasks instead of queuing behind them on the default serial executor.
     */
    public void loadHeaderImage() throws JSONException {
        // load header image
        if (headerView instanceof ImageView) {
            HeaderImageLoader loader = new HeaderImageLoader(getHostActivity(), appConfig.getProjectUrl(), profileData.getString("image"), (ImageView) headerView, false);
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds the subheader below the action bar as three stacked text views in config colour 9.
     * The name starts as "Loading..." and position and organisation start as GONE, so only the
     * placeholder shows until addNameSection fills or removes them.
     */
    @Override
    protected void initViews() {
        int headerPadding = AppUtils.dpToPx(10, getHostActivity());

        subheaderLayout = new LinearLayout(getHostActivity());
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Places this block below the action bar; the content then stacks below it
        // (hasSubheader).
        layout.addRule(RelativeLayout.BELOW, actionBarId);

        subheaderLayout.setLayoutParams(layout);
        subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        subheaderLayout.setPadding(headerPadding, headerPadding, headerPadding, headerPadding);
        subheaderLayout.setBackgroundColor(appConfig.getColor(8));
        subheaderLayout.setId(R.id.def_subheader);

        // name
        nameView = new TextView(getHostActivity());
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameView.setLayoutParams(nameParams);
        nameView.setTextColor(appConfig.getColor(9));
        nameView.setTextSize(20);
        nameView.setText("Loading...");
        subheaderLayout.addView(nameView);

        // position
        positionView = new TextView(getHostActivity());
        LinearLayout.LayoutParams positionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        positionView.setLayoutParams(positionParams);
        positionView.setTextColor(appConfig.getColor(9));
        positionView.setTextSize(18);
        positionView.setText(" ");
        positionView.setVisibility(View.GONE);
        subheaderLayout.addView(positionView);

        // organisation
        organisationView = new TextView(getHostActivity());
        LinearLayout.LayoutParams organisationParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        organisationView.setLayoutParams(organisationParams);
        organisationView.setTextColor(appConfig.getColor(9));
        organisationView.setTextSize(15);
        organisationView.setText(" ");
        organisationView.setVisibility(View.GONE);
        subheaderLayout.addView(organisationView);

        rootLayout.addView(subheaderLayout);
    }

    @Override
    protected boolean hasSubheader() {
        return true;
    }

    /**
     * Sets the generic drawable as the header image, whatever header layout id is passed.
     */
    @Override
    protected void configureHeader(RelativeLayout container, ScalableImageView imageView, int headerLayoutId) {
        imageView.setImageResource(R.drawable.header_generic_2);
    }


    /**
     * Tracking, comments and notes are always removed, and notesView is cleared so nothing later
     * uses the detached view. The favourites slot becomes Bookmark for other people and Edit for
     * one's own profile, so there is no bar until the profile has arrived.
     */
    @Override
    public View createActionBar() {
        ViewGroup actionBar = null;
        // A loaded profile and config setting 2 are both required; otherwise the method returns
        // null.
        if (profileData != null && appConfig.isSetting2(2)) {
            // Inflated with a null root, so the XML root's layout params are not applied.
            actionBar = (ViewGroup) getHostActivity().getLayoutInflater().inflate(R.layout.action_bar, null);
            notesView = (ViewGroup) actionBar.findViewById(R.id.action_bar_notes);
            favouritesView = (ViewGroup) actionBar.findViewById(R.id.action_bar_favourites);


            View tracking = actionBar.findViewById(R.id.action_bar_tracking);
            View comments = actionBar.findViewById(R.id.action_bar_comments);
            actionBar.removeView(tracking);
            actionBar.removeView(comments);
            actionBar.removeView(notesView);
            notesView = null;

            if (!isMe) {

                actionBar.removeView(tracking);
                // Only the bookmarked case is redrawn, tinted with config colour 11; an
                // unbookmarked profile keeps the icon from the layout.
                if (ScheduleRepository.isBookmarked(getHostActivity(), publicId)) {
                    ((ImageView) favouritesView.getChildAt(0)).setImageBitmap(ImageLoader.decodeTinted(getHostActivity(), R.drawable.actionbar_bookmark, appConfig.getColor(11)));
                }
                favouritesView.setOnClickListener(new BookmarkClickListener(this));
            } else {
                // show edit profile instead of favourites
                ImageView icon = (ImageView)actionBar.findViewById(R.id.action_bar_favourites_icon);
                // On one's own profile, the slot's icon and label become the edit ones and clicks
                // go to EditProfileClickListener.
                icon.setImageResource(R.drawable.edit_profile_icon);
                TextView label = (TextView)actionBar.findViewById(R.id.action_bar_favourites_text);
                label.setText("Edit");
                favouritesView.setOnClickListener(new EditProfileClickListener(this));
            }
        }
        return actionBar;
    }

    /**
     * Shows only field types -1 to 3, each as a name heading followed by its value, with links
     * made clickable and indented by spacing. Types 4 to 8 become buttons in addContactActions,
     * and any other type is skipped. A white spacer of height spacing closes the block, added only
     * when "fields" is non-empty.
     */
    public void addFields(LinearListBuilder builder) throws JSONException {
        // fields
        if (profileData.has("fields") && profileData.getJSONArray("fields").length() != 0) {
            View spacerView;
            JSONArray fields = profileData.getJSONArray("fields");
            Logger.logInfo(fields.toString());
            JSONObject field;
            for (int i = 0; i < fields.length(); i++) {
                field = fields.getJSONObject(i);
                switch (field.getInt("type")) {
                    case -1:
                    case 3:
                    case 2:
                    case 1:
                    case 0:
                        hasContent = true;
                        builder.addStyledText(field.getString("name"), false, false, spacing, -1);
                        int[] margins = new int[]{spacing, 0, 0, 0};
                        builder.addLinkifiedText(field.getString("value"), margins, spacing, -1);
                        break;
                }
            }
            spacerView = new View(getActivity());
            spacerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, spacing));
            spacerView.setBackgroundColor(Color.WHITE);
            builder.addPendingView(spacerView);
        }
    }

    /**
     * Shown only when config string (235, 1, 3) equals "1". Adds a heading, an 8dp gap and a card
     * with three figures: rank, points and achievements earned. The card needs
     * "LeaderboardPosition", "LeaderboardPoints" and "AchievementList" in the profile; a missing
     * key throws and ends populateView's sections.
     */
    public void addAchievementSummary(LinearListBuilder builder) throws JSONException {

        if (appConfig.getString(235, 1, 3).equals("1")) {
            hasContent = true;
            LayoutInflater inflater = getHostActivity().getLayoutInflater();
            builder.addBodyText(appConfig.getLabel(203), true, true);
            View space = new View(getActivity());
            space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(8, getActivity())));
            builder.addPendingView(space);
            ViewGroup summary = (ViewGroup)inflater.inflate(R.layout.profile_achievement_section, null);
            summary.setBackgroundColor(getResources().getColor(R.color.button_text_color));
            if (AppUtils.isApi21OrNewer()) {
                summary.setElevation(AppUtils.dpToPx(3, getActivity()));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(spacing, 0, spacing, spacing);
            summary.setLayoutParams(params);

            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            int roundness = AppUtils.dpToPx(48, getActivity());
            // GradientDrawable takes eight radii, an x and y pair for each corner, so all four
            // corners are rounded by 48dp.
            gd.setCornerRadii(new float[]{roundness, roundness, roundness, roundness, roundness, roundness, roundness, roundness});
            gd.setColor(appConfig.getColor(11));

            // One GradientDrawable object is set as the background of all three icon views.
            summary.findViewById(R.id.profile_achievements_points_icon_background).setBackgroundDrawable(gd);
            summary.findViewById(R.id.profile_achievements_place_icon_background).setBackgroundDrawable(gd);
            summary.findViewById(R.id.profile_achievements_achievements_icon_background).setBackgroundDrawable(gd);

            // Empty or "-1" shows "Unranked". Otherwise the number is followed by
            // AppUtils.ordinalSuffix of it, and getInt throws if the value is not numeric.
            if (TextUtils.isEmpty(profileData.getString("LeaderboardPosition")) || profileData.getString("LeaderboardPosition").equals("-1")) {
                ((TextView) summary.findViewById(R.id.profile_achievements_place_text_1)).setText("Unranked");
            } else {
                String ordinal = AppUtils.ordinalSuffix(profileData.getInt("LeaderboardPosition"));
                ((TextView) summary.findViewById(R.id.profile_achievements_place_text_1)).setText("" + profileData.getString("LeaderboardPosition") + ordinal);
            }

            // Groups digits in threes using the default locale's separator, so 1234567 becomes
            // "1,234,567" in an English locale. The achievements figure that follows is the earned
            // count over the number of EventStore children (235, 1, 236): 2 of 10 shows "2/10".
            DecimalFormat pointsFormat = new DecimalFormat("#,###,###,###");
            ((TextView) summary.findViewById(R.id.profile_achievements_points_text_1)).setText(pointsFormat.format(profileData.getInt("LeaderboardPoints")));
            ((TextView) summary.findViewById(R.id.profile_achievements_achievements_text_1)).setText("" + profileData.getJSONArray("AchievementList").length() + "/" + EventStore.getChildren(getActivity(), 235, 1, 236).size());
            ((TextView) summary.findViewById(R.id.profile_achievements_achievements_text_2)).setText(appConfig.getLabel(201));
            builder.addPendingView(summary);
        }
    }

    /**
     * Turns each achievement id into an Achievement whose title and detail come from config
     * strings (236, id, 5) and (236, id, 6). An empty marker flagged isTrailingItem is appended,
     * so 3 earned ids give a list of 4. The RecyclerView the builder returns is kept in
     * achievementsList.
     */
    public void addAchievementList(LinearListBuilder builder) throws JSONException {
        if (profileData.has("AchievementList") && profileData.getJSONArray("AchievementList").length() != 0) {
            hasContent = true;
            builder.addBodyText(appConfig.getLabel(201), true, true);
            JSONArray achievementIds = profileData.getJSONArray("AchievementList");
            achievements = new ArrayList<>();
            for (int i = 0; i < achievementIds.length(); i++) {
                int achievementId = achievementIds.getInt(i);
                Achievement achievement = new Achievement();
                achievement.title = appConfig.getString(236, achievementId, 5);
                achievement.detail = appConfig.getString(236, achievementId, 6);
                achievement.isTrailingItem = false;
                achievements.add(achievement);
            }

            // empty entry flagged as the last item of the list
            Achievement marker = new Achievement();
            marker.title = "";
            marker.detail = "";
            marker.isTrailingItem = true;
            achievements.add(marker);

            achievementsList = builder.addHorizontalList(achievements);
        }
    }

    public void addActivityFeed(LinearListBuilder builder) throws ParseException, JSONException {
        // Own profiles always get this section, with a post box first; others get it only when
        // "statuses" is non-empty. "statuses" is then read unconditionally, so an own profile
        // without that key throws JSONException.
        if (isMe || (profileData.has("statuses") && profileData.getJSONArray("statuses").length() > 0)) {
            hasContent = true;
            builder.addBodyText("Activity", true, true);
            View space = new View(getActivity());
            space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(8, getActivity())));
            builder.addPendingView(space);
            LayoutInflater inflater = getHostActivity().getLayoutInflater();
            // one's own feed starts with the post box, which opens the status editor over itself
            if (isMe) {
                View postBox = inflater.inflate(R.layout.activity_feed_post_status, null);
                EditText postText = (EditText) postBox.findViewById(R.id.comment_text);
                postText.setHint(appConfig.getLabel(80));
                postText.setOnTouchListener(new PostBoxTouchListener(this));
                builder.addPendingView(postBox);
            }
            JSONArray statuses = profileData.getJSONArray("statuses");
            // Passed to Comment.parse for each status, with the pattern yyyy-MM-dd HH:mm:ss set to
            // GMT.
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Both bases are formatted with the projectId. Images load with a "t_" prefix:
            // postImage "a.jpg" loads postImageBase + "t_a.jpg", while the tag keeps postImageBase
            // + "a.jpg" for ImageClickListener.
            String thumbnailBase = String.format(Locale.ENGLISH, ApiUrls.feedImageUrl, appConfig.projectId);
            String postImageBase = String.format(Locale.ENGLISH, ApiUrls.postImageUrl, appConfig.projectId);

            int limit = statuses.length();
            if (limit > 0) {
                JSONObject status;
                Comment comment;
                // One listener of each kind serves every row; the per-row data sits in view tags,
                // the full post image URL or the commentId.
                ImageClickListener imageListener = new ImageClickListener(this);
                CommentClickListener commentListener = new CommentClickListener(this);
                for (int i = 0; i < limit; i++) {
                    // Each row gets an 8dp bottom margin and spacing padding on the left, top and
                    // right, with none at the bottom.
                    ViewGroup statusLayout = (ViewGroup) inflater.inflate(R.layout.activity_feed_single, null);
                    LinearLayout activityFeedLayout = (LinearLayout) statusLayout.findViewById(R.id.activity_feed_single_layout);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, AppUtils.dpToPx(8, getActivity()));
                    activityFeedLayout.setPadding(spacing, spacing, spacing, 0);
                    activityFeedLayout.setLayoutParams(params);

                    JSONObject parent = statuses.getJSONObject(i);
                    status = parent.getJSONObject("status");

                    comment = new Comment();
                    comment.parse(status, formatter);
                    ImageView thumbnailView = (ImageView) statusLayout.findViewById(R.id.list_image);
                    if (!TextUtils.isEmpty(comment.authorImage)) {
                        // load image
                        Picasso.with(getHostActivity())
                                .load(thumbnailBase + "t_" + comment.authorImage)
                                .placeholder(R.drawable.blank_thumbnail)
                                .into(thumbnailView);
                    }

                    TextView titleView = ((TextView) statusLayout.findViewById(R.id.list_title));
                    titleView.setText(comment.authorName);

                    TextView subtitle = ((TextView) statusLayout.findViewById(R.id.list_subtitle));
                    subtitle.setText(comment.dateText);

                    // A missing post image or text sets that view to GONE, so it takes no space.
                    if (TextUtils.isEmpty(comment.postImage)) {
                        statusLayout.findViewById(R.id.list_image_post).setVisibility(View.GONE);
                    } else {
                        // comment has an image
                        ScalableImageView imagePost = (ScalableImageView) statusLayout.findViewById(R.id.list_image_post);
                        imagePost.aspectRatio = 0.41666666F;
                        imagePost.setOnClickListener(imageListener);
                        imagePost.setClickable(true);
                        imagePost.setTag(postImageBase + comment.postImage);
                        Picasso.with(getHostActivity())
                                .load(postImageBase + "t_" + comment.postImage)
                                .placeholder(R.drawable.blank_thumbnail)
                                .into(imagePost);
                    }

                    if (TextUtils.isEmpty(comment.text)) {
                        statusLayout.findViewById(R.id.list_text).setVisibility(View.GONE);
                    } else {
                        TextView textView = ((TextView) statusLayout.findViewById(R.id.list_text));
                        textView.setText(comment.text);
                    }

                    int replies = parent.getInt("replies");
                    String replyText;

                    // Example: 0 gives "Comment", 1 gives "View 1 Comment" and 3 gives "View 3
                    // replies".
                    if (replies == 0) {
                        replyText = "Comment";
                    } else if (replies == 1) {
                        replyText = "View 1 Comment";
                    } else {
                        replyText = "View " + replies + " replies";
                    }

                    TextView replyCountView = (TextView) statusLayout.findViewById(R.id.list_previous);
                    replyCountView.setText(replyText);
                    replyCountView.setClickable(true);
                    // Stores the commentId on the view, the only per-row data the shared listener
                    // receives.
                    replyCountView.setTag(status.getString("commentId"));
                    replyCountView.setOnClickListener(commentListener);

                    builder.addPendingView(statusLayout);
                    // Dividers go between rows only: with 3 statuses, after rows 0 and 1.
                    if (i < (limit - 1)) {
                        builder.addDividerOfHeight(10);
                    }
                }

            }
        }
    }

    /**
     * Adds phone and email buttons when those values are present and non-empty. A message button
     * is added for other people when they allow messages and config setting 4011 is on. Then one
     * button is added per field of types 4 to 8.
     */
    public void addContactActions(LinearListBuilder builder) throws JSONException {

        LayoutInflater inflater = getHostActivity().getLayoutInflater();
        // phone, email or chat message
        if (profileData.has("contactNumber") && !TextUtils.isEmpty(profileData.getString("contactNumber"))) {
            hasContent = true;
            builder.addGenericButton(inflater, profileData.getString("contactNumber"), "", "bi_7.png", -1, new PhoneClickListener(this));
        }

        if (profileData.has("email") && !TextUtils.isEmpty(profileData.getString("email"))) {
            hasContent = true;
            builder.addGenericButton(inflater, profileData.getString("email"), "", "bi_6.png", -1, new EmailClickListener(this));
        }

        // !isMe is checked first, so "allowMessages" is read, and required, only on other people's
        // profiles.
        if (!isMe && profileData.getBoolean("allowMessages") && appConfig.isSetting2(4011)) {
            hasContent = true;
            builder.addGenericButton(inflater, appConfig.getLabel(41), Integer.valueOf(0), "bi_33.png", -1, new MessageClickListener(this));
        }

        // Like addFields, a profile without "fields" adds no buttons here.
        JSONArray fields = profileData.optJSONArray("fields");
        if (fields != null) {
            JSONObject field;
            for (int i = 0; i < fields.length(); i++) {
                field = fields.getJSONObject(i);
                switch (field.getInt("type")) {
                    case 4: // Facebook
                        hasContent = true;
                        builder.addGenericButton(inflater, "Facebook", Integer.valueOf(114), "bi_1.png", -1, new ContactLinkClickListener(4, field.getString("value")));
                        break;
                    case 5: {
                        hasContent = true;
                        String value = field.getString("value");
                        // Values without a leading "@" get one: "name" becomes "@name", while
                        // "@name" stays as it is.
                        if (!value.startsWith("@")) {
                            value = "@" + value;
                        }
                        builder.addGenericButton(inflater, value, Integer.valueOf(0), "bi_3.png", -1, new ContactLinkClickListener(5, value));
                    }
                    break;
                    case 6: // LinkedIn
                        hasContent = true;
                        builder.addGenericButton(inflater, "LinkedIn", Integer.valueOf(116), "bi_2.png", -1, new ContactLinkClickListener(6, field.getString("value")));
                        break;
                    case 7: // Instagram
                        hasContent = true;
                        builder.addGenericButton(inflater, "Instagram", Integer.valueOf(116), "bi_68.png", -1, new ContactLinkClickListener(7, field.getString("value")));
                        break;
                    // The raw value serves as both the button label and the link target.
                    case 8:
                        hasContent = true;
                        builder.addGenericButton(inflater, field.getString("value"), Integer.valueOf(0), "bi_5.png", -1, new ContactLinkClickListener(8, field.getString("value")));
                        break;
                }
            }
        }
    }
}
