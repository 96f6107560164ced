/*
 * Builds the detail screen for one session and fills a scroll view with cards. initViews creates
 * the coloured subheader, with the title, the subtitle and the inflated session_header row.
 * buildContent reads the option switches, fills that header and then appends, in a fixed order,
 * the action button grid, an optional interactive-session button, stream tags, child sessions or
 * notes, speakers, related and linked items, and an embedded feedback form. buildContent relies on
 * scheduleStore, inflater, headerView and subtitleView, which initViews sets, so initViews must
 * run first. loadData posts a status request on a background executor. The comment count and
 * attended flag that setAttendanceState stores are pushed to every action button when onDataLoaded
 * runs.
 */
package au.com.welvavan.evie.Core.feedback;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ActionGroup;
import au.com.welvavan.evie.Core.ActionMatcher;
import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.LinkClickListener;
import au.com.welvavan.evie.Core.LookupManager;
import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.CardLayouts;
import au.com.welvavan.evie.Models.FormatUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.SessionFilter;
import au.com.welvavan.evie.Models.SubmissionTracker;
import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.Views.MessageDialog;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import ui.flow.layout.widget.FlowLayout;
import ui.flow.layout.widget.FlowLayoutParams;

public class SessionHeaderSection extends BaseFragment2 {

	/**
	 * Assigned in initViews and used by every builder for colours, labels, item strings, links and
	 * option switches; it is null until initViews runs.
	 */
	private ResourceStore scheduleStore;
	/**
	 * The item whose string 1 starts the date line; bindHeader takes this session's parent, or the
	 * grandparent when the parent is of template 23.
	 */
	private MenuItem dateItem;
	/**
	 * Link 201 of this session, set in bindHeader; any nonzero value adds the feedback button, but
	 * only a positive value lets buildFeedbackForm embed the form.
	 */
	int feedbackSessionId = 0;
	private boolean feedbackEnabled = false;
	/**
	 * Setting 106 of this session, read in bindHeader; it decides whether the ask-a-question
	 * button is added.
	 */
	private boolean aaqEnabled = false;
	/**
	 * Link 97 of this session, or 0 when there is none; 0 hides the room line in the header and
	 * leaves out the room button.
	 */
	int roomId = 0;
	/**
	 * Link 26 of this session, or 0 when there is none; 0 hides the speaker line in the header.
	 */
	private int speakerId = 0;
	/**
	 * Related items of template 24 (child sessions); when the list is non-empty, per-session cards
	 * replace the notes card and the combined speakers and related card.
	 */
	ArrayList<MenuItem> sessions;
	/** The stored state of this session: bookmark, notes and attended flag. */
	ItemMetadata session;
	
	int textColor;
	private int backgroundColor;
	private int iconColor; // colour for session icon buttons
	/**
	 * Fill for every capsule in the stream list; the single stream tag instead takes the colour
	 * stored on its own item.
	 */
	int streamTagColor;
	
	/**
	 * Shared builder over contentLayout; it must exist before buildInteractiveSessionButton, which
	 * renders through it.
	 */
	LinearListBuilder sectionBuilder;
	/**
	 * Card that holds the embedded feedback form; it stays null unless buildFeedbackForm shows the
	 * form.
	 */
	LinearLayout feedbackLayout;
	/**
	 * Created only when commenting is enabled, and null otherwise.
	 */
	LinearLayout commentsLayout;
	/**
	 * Created only when attendance (setting 22) is enabled, and null otherwise.
	 */
	LinearLayout attendanceLayout;
	ScrollView scrollView;
	
	private TextView subtitleView;
	
	/**
	 * 16dp converted to pixels in initViews; smallMargin below is 8dp.
	 */
	private int largeMargin;
	int smallMargin;
	private LayoutInflater inflater;
	/**
	 * The inflated session_header row in the subheader; bindHeader finds the date, room and
	 * speaker views in it.
	 */
	private View headerView;
	
	/**
	 * Rebuilt by buildActionGrid; onDataLoaded, refreshActions and both attendance callbacks
	 * redraw every item in it.
	 */
	ArrayList<SessionActionItem> actionItems = new ArrayList<SessionActionItem>();
	
	// the session status for the buttons, as the server reported it
	private boolean attended = false;
	/**
	 * Comment count from the status response; it reaches the buttons only when onDataLoaded runs.
	 */
	int commentCount = 0;
	
	// session header status vars
	AtomicBoolean attendanceUpdating = new AtomicBoolean(false);
	
	// option switches
	private boolean hideSubtitle = false;
	private boolean hideStreamTag = false;
	private boolean hideStreamList = false;
	private boolean hideRoom = false;
	private boolean hideSpeaker = false;
	private boolean showFeedback = true;
	boolean showTitleSetting = true;
	
	/**
	 * Requests the session status from the server: scans, comments and, only when the event has a
	 * template 550 module, the interactive-session check. An exception while building the request
	 * is swallowed, so nothing is sent and the buttons keep their initial state.
	 */
	@Override
	protected void loadData()
	{
		try {
			JSONObject reqObject = ResourceStore.createDefaultJson(getActivity());
			reqObject.put("checkScans", true);
			reqObject.put("checkComments", true);
			// findModule returns null when the event has no template 550 module, which sends false
			// here.
			reqObject.put("checkInteractiveSession", (findModule(550) != null));
			reqObject.put("templateId", getTemplateId());
			reqObject.put("moduleId", moduleId);
			
			SessionDataTask task = new SessionDataTask(this, ApiUrls.sessionStatus);
			// A thread pool executor lets this task run alongside other AsyncTasks instead of
			// queueing behind them on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new JSONObject[]{reqObject});
		} catch (Exception ex) { }
	}
	
	/**
	 * Only records the values; the buttons are redrawn with them later, in onDataLoaded.
	 */
	@Override
	protected void setAttendanceState(int commentCount, boolean attended)
	{
		this.attended = attended;
		this.commentCount = commentCount;
	}
	
	@Override
	public void buildContent(RelativeLayout container)
	{
		super.buildContent(container);
		// Assumes the content layout sits directly inside a ScrollView; any other parent makes
		// this cast throw.
		scrollView = (ScrollView) contentLayout.getParent();
		// Loads the stored bookmark, notes and attended flag that toggleBookmark,
		// buildFeedbackForm and the attendance callbacks read and save.
		session = AttendanceState.load(getActivity(), this);
		
		actionBarLayout.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
		contentLayout.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
		
		// Template 24 children decide the layout below: per-session cards when some exist, notes
		// and a combined speaker card when none do.
		sessions = EventStore.getRelatedItems(getActivity(), getTemplateId(), getModuleId(), 24);
		
		// Left null when commenting is off; the same check decides whether the comments button
		// exists.
		if (MenuItem.isCommentingEnabled(getActivity(), this))
		{
			commentsLayout = new LinearLayout(getContext());
		}
		if (AttendanceChecker.isAttendanceEnabled(getActivity(), 22))
		{
			attendanceLayout = new LinearLayout(getContext());
		}
		
		// optional screen features
		hideSubtitle = scheduleStore.isEnabled(2, 1, 5500);
		// Every switch is read before bindHeader and the builders run, because they check
		// hideRoom, hideSpeaker, hideSubtitle, the stream flags and showFeedback.
		hideStreamTag = scheduleStore.isEnabled(2, 1, 5501);
		hideStreamList = scheduleStore.isEnabled(2, 1, 5502);
		hideRoom = scheduleStore.isEnabled(2, 1, 5503);
		hideSpeaker = scheduleStore.isEnabled(2, 1, 5504);
		showFeedback = scheduleStore.isEnabled(2, 1, 5505);
		showTitleSetting = scheduleStore.isEnabled(2, 1, 5004);
		
		// Sets roomId, speakerId, feedbackSessionId and aaqEnabled, which the action grid reads,
		// so it has to run before buildActionGrid.
		bindHeader();
		
		// Created before the interactive-session button, which uses sectionBuilder.
		sectionBuilder = new LinearListBuilder(getContext(), contentLayout);
		
		// Cards stack in call order, so the action grid always sits first in the content area.
		buildActionGrid();
		
		buildInteractiveSessionButton();
		
		buildStreamTags();
		
		// With child sessions each gets its own card that includes its speakers and related items;
		// without them only this session's notes are shown.
		if (sessions.size() > 0)
		{
			buildSessionsWithActions();
		}
		else
		{
			buildNotes();
		}
		
		buildSpeakerRow();
		
		// Skipped when child sessions exist, because their cards already list speakers and related
		// items for each child.
		if (sessions.size() == 0)
		{
			buildSpeakersAndRelated();
		}
		
		buildLinkedSessions();
		
		// Called last so the feedback title and form sit at the bottom of the page.
		buildFeedbackForm();
		
	}
	
	@Override
	protected void onScreenResume()
	{
		// attendanceUpdating becomes true after a successful attend or unattend; from then on the
		// base class resume handling is skipped here, as is the pause handling below.
		if (! attendanceUpdating.get())
		{
			super.onScreenResume();
		}
	}
	
	@Override
	protected void onScreenPause()
	{
		if (! attendanceUpdating.get())
		{
			super.onScreenPause();
		}
	}
	
	/**
	 * Overridden with an empty body, so no detach work from the base class runs for this screen.
	 */
	@Override
	protected void onScreenDetach()
	{
		
	}
	
	@Override
	protected void initViews()
	{
		
		// Every other field set here and every builder depends on this store.
		scheduleStore = ResourceStore.getInstance(getContext());
		
		// Colour slots of the store: 11 for text, 8 for the subheader background, 9 for header
		// icons and text.
		textColor = scheduleStore.getColor(11);
		backgroundColor = scheduleStore.getColor(8);
		iconColor = scheduleStore.getColor(9);
		streamTagColor = getResources().getColor(R.color.schedule_dark_grey);
		
		// Converted once to pixels and reused as padding and card margins throughout.
		largeMargin = AppUtils.dpToPx(16, getActivity());
		smallMargin = AppUtils.dpToPx(8, getActivity());
		
		subheaderLayout = new LinearLayout(getActivity());
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Places the subheader directly below the action bar inside the root RelativeLayout.
		lp.addRule(RelativeLayout.BELOW, actionBarId);
		subheaderLayout.setLayoutParams(lp);
		subheaderLayout.setOrientation(LinearLayout.VERTICAL);
		// The top padding adds AppUtils.getStatusBarHeight to the usual 16dp margin.
		subheaderLayout.setPadding(largeMargin, AppUtils.getStatusBarHeight(getActivity()) + largeMargin, largeMargin, largeMargin);
		subheaderLayout.setBackgroundColor(backgroundColor);
		subheaderLayout.setId(R.id.def_subheader);
		
		TextView headerTitle = new TextView(getActivity());
		headerTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Colour 9, the same slot as iconColor, so the title matches the icons in the header row.
		headerTitle.setTextColor(ResourceStore.getInstance(getActivity()).getColor(9));
		// String 1 of this session is its title.
		headerTitle.setText(ResourceStore.getInstance(getActivity()).getString(getTemplateId(), moduleId, 1));
		headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
		subheaderLayout.addView(headerTitle);
		
		subtitleView = new TextView(getActivity());
		LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subtitleView.setLayoutParams(subtitleParams);
		subtitleView.setTextColor(ResourceStore.getInstance(getActivity()).getColor(9));
		// String 7 is the subtitle; bindHeader hides this view when the string is empty or
		// hideSubtitle is set.
		subtitleView.setText(ResourceStore.getInstance(getActivity()).getString(getTemplateId(), moduleId, 7));
		subtitleView.setTypeface(null, Typeface.ITALIC);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSessionSubtitle));
		subheaderLayout.addView(subtitleView);
		
		inflater = getActivity().getLayoutInflater();
		// Inflated with no parent, so the XML root's layout params are not applied; addView below
		// gives it the default params of the LinearLayout.
		headerView = inflater.inflate(R.layout.session_header, null);
		headerView.setBackgroundColor(backgroundColor);
		subheaderLayout.addView(headerView);
		
		// The whole subheader, title, subtitle and header row, is added to the root once, here.
		rootLayout.addView(subheaderLayout);
		
	}
	
	@Override
	protected boolean hasSubheader()
	{
		// Tells the base class that this screen supplies subheaderLayout.
		return true;
	}
	
	/**
	 * The subheader, with the session's title, is the page's header.
	 */
	@Override
	protected boolean hasCustomHeader()
	{
		return true;
	}
	
	@Override
	protected View createView(LayoutInflater inflater)
	{
		return super.createView(inflater);
	}
	
	/**
	 * Reads the session's links and settings into fields, then fills or hides each line of the
	 * header row.
	 */
	private void bindHeader() {
		
		roomId = scheduleStore.getLinkForItem(this, 97);
		speakerId = scheduleStore.getLinkForItem(this, 26);
		feedbackSessionId = scheduleStore.getLink(getTemplateId(), moduleId, 201);
		aaqEnabled = scheduleStore.isEnabled(getTemplateId(), getModuleId(), 106);
		// Example: when the session's parent has template 23, the next lookup uses that parent's
		// ids, and its parent becomes the date item.
		dateItem = EventStore.findParent(getContext(), getTemplateId(), getModuleId());
		if (dateItem.getTemplateId() == 23)
		{
			dateItem = EventStore.findParent(getContext(), dateItem.getTemplateId(), dateItem.getModuleId());
		}
		
		TextView dateText = (TextView)headerView.findViewById(R.id.session_text_date);
		dateText.setTextColor(iconColor);
		// Shows, for example, "<date item title>, <formatted time range>", with the range built
		// from this session's properties.
		dateText.setText(scheduleStore.getStringForItem(dateItem, 1) + ", " + FormatUtils.formatPropertyRange(getTemplateId(), getModuleId(), scheduleStore));
		ImageView dateIcon = (ImageView)headerView.findViewById(R.id.session_icon_date);
		dateIcon.setImageBitmap(ImageLoader.decodeTinted(getContext(), R.drawable.icon_calendar, iconColor));
		
		// The room line appears only when a room is linked and the room is not hidden; otherwise
		// both views go GONE so the row collapses.
		if (roomId != 0 && ! hideRoom)
		{
			TextView text = (TextView)headerView.findViewById(R.id.session_text_room);
			text.setTextColor(iconColor);
			text.setText(scheduleStore.getString(97, roomId, 1));
			ImageView icon = (ImageView)headerView.findViewById(R.id.session_icon_room);
			icon.setImageBitmap(ImageLoader.decodeTinted(getContext(), R.drawable.icon_location, iconColor));
		}
		else
		{
			headerView.findViewById(R.id.session_text_room).setVisibility(View.GONE);
			headerView.findViewById(R.id.session_icon_room).setVisibility(View.GONE);
		}
		
		// Same rule as the room line, applied to the linked speaker and hideSpeaker.
		if (speakerId != 0 && ! hideSpeaker)
		{
			TextView text = (TextView)headerView.findViewById(R.id.session_text_speaker);
			text.setTextColor(iconColor);
			text.setText(scheduleStore.getString(26, speakerId, 1));
			ImageView icon = (ImageView)headerView.findViewById(R.id.session_icon_speaker);
			icon.setImageBitmap(ImageLoader.decodeTinted(getContext(), R.drawable.icon_speaker, iconColor));
		}
		else
		{
			headerView.findViewById(R.id.session_text_speaker).setVisibility(View.GONE);
			headerView.findViewById(R.id.session_icon_speaker).setVisibility(View.GONE);
		}
		
		// An empty subtitle string hides the view, so no blank italic line is left under the
		// title.
		if (TextUtils.isEmpty(ResourceStore.getInstance(getContext()).getString(getTemplateId(), moduleId, 7)) || hideSubtitle)
		{
			subtitleView.setVisibility(View.GONE);
		}
		
	}
	
	// grid of action buttons
	private void buildActionGrid()
	{
		
		// The card for the grid; the array gives its four margins, largeMargin except for a single
		// smallMargin.
		LinearLayout holder = CardLayouts.createCard(getContext(), contentLayout, new int[] {largeMargin, largeMargin, largeMargin, smallMargin});
		
		// Starts from a fresh list, so building again does not duplicate buttons.
		actionItems = new ArrayList<SessionActionItem>();
		addActionItems();
		
		int blanksOfThree = 0;
		int blanksOfFour = 0;
		
		// Counts the empty cells needed to fill the last row at three and at four columns.
		// Example: 5 items need 1 blank at three and 3 at four, so three columns are used; 7 items
		// need 2 at three and 1 at four, so four columns stay.
		blanksOfThree = (actionItems.size() % 3 == 0) ? 0 : 3 - (actionItems.size() % 3);
		blanksOfFour = (actionItems.size() % 4 == 0) ? 0 : 4 - (actionItems.size() % 4);
		
		int columnCount = 4;
		// A tie keeps four columns; for example 4, 8 or 12 items fill four-column rows exactly.
		if (blanksOfFour > blanksOfThree)
		{
			columnCount = 3;
		}
		
		// Example: 5 items in 3 columns give ceil(5/3) = 2 rows; no items gives 0 rows and an
		// empty card.
		int rowCount = (int)Math.ceil(((double)actionItems.size() / (double)columnCount));
		
		for (int r = 0; r < rowCount; r++)
		{
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setBackgroundColor(Color.WHITE);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Each cell has weight 1 against a sum of columnCount, so the cells share the row
			// width equally.
			rowLayout.setWeightSum(columnCount);
			
			for (int i = 0; i < columnCount; i++)
			{
				int index = r * columnCount + i;
				// Empty weighted cells pad the last row so its buttons keep the same width as
				// those in full rows.
				if (index >= actionItems.size())
				{
					RelativeLayout blankCell = new RelativeLayout(getContext());
					LinearLayout.LayoutParams blankLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
					blankLp.weight = 1;
					blankLp.leftMargin = AppUtils.dpToPx(8, getContext());
					blankLp.rightMargin = AppUtils.dpToPx(8, getContext());
					blankLp.topMargin = smallMargin;
					blankCell.setLayoutParams(blankLp);
					
					rowLayout.addView(blankCell);
				}
				else
				{
					rowLayout.addView(actionItems.get(index).createView());
				}
			}
			holder.addView(rowLayout);
		}
		
	}
	
	/**
	 * Two sources feed the tags: the session's single stream tag (link 505) and its linked stream
	 * list (template 5); each source can be hidden by its own switch.
	 */
	private void buildStreamTags()
	{
		boolean hasStreamTag = false;
		int streamTagId = scheduleStore.getLink(getTemplateId(), getModuleId(), 505);
		if (streamTagId != 0)
		{
			hasStreamTag = true;
		}
		
		List<MenuItem> streamTags = EventStore.getLinkedItems(getContext(), getTemplateId(), getModuleId(), 5);
		
		// Neither source has data.
		if (! hasStreamTag && streamTags.size() == 0)
		{
			// do nothing, no tags to display
		}
		else if ((hideStreamTag || !hasStreamTag) && (hideStreamList || streamTags.size() == 0))
		{
			// do nothing, no tags to display (from user's point of view)
		}
		else
		{
			LinearLayout holder = CardLayouts.createCard(getContext(), contentLayout);
			LinearListBuilder builder = new LinearListBuilder(getContext(), holder);
			
			FlowLayout layout = new FlowLayout(getContext());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lparams.setMargins(largeMargin, 0, largeMargin, smallMargin);
			layout.setLayoutParams(lparams);
			
			// The single tag comes first, coloured from its own item and labelled with its string
			// 1.
			if (! hideStreamTag && streamTagId > 0)
			{
				// The tag colour comes from string 2 of the stream tag item, passed through
				// FormatUtils.withHash.
				int color = Color.parseColor(FormatUtils.withHash(scheduleStore.getString(505, streamTagId, 2)));
				
				RelativeLayout tagLayout = new RelativeLayout(getContext());
				FlowLayoutParams tagParams = new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tagParams.rightMargin = largeMargin;
				tagParams.topMargin = smallMargin;
				tagLayout.setLayoutParams(tagParams);
				tagLayout.setBackgroundResource(R.drawable.schedule_stream_capsule);
				
				try {
					// mutate gives this view its own drawable state, so setting the colour does
					// not recolour other views that use the same capsule resource; any exception
					// here is logged and the capsule keeps the resource's colour.
					GradientDrawable gd = (GradientDrawable)tagLayout.getBackground().mutate();
					gd.setColor(color);
					gd.invalidateSelf();
				} catch (Exception ex) {
					Logger.logMessage(ex.getMessage());
				}
				
				TextView tagText = new TextView(getContext());
				tagText.setText(scheduleStore.getString(505, streamTagId, 1));
				tagText.setTextColor(Color.WHITE);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				int verticalMargin = AppUtils.dpToPx(2, getContext());
				lp.setMargins(smallMargin, verticalMargin, smallMargin, verticalMargin);
				tagText.setLayoutParams(lp);
				tagLayout.addView(tagText);
				
				layout.addView(tagLayout);
			}
			// Every item of the stream list gets the same grey capsule, labelled with its string
			// 1.
			if (! hideStreamList && streamTags.size() > 0)
			{
				for (MenuItem streamTag : streamTags)
				{
					RelativeLayout tagLayout = new RelativeLayout(getContext());
					FlowLayoutParams tagParams = new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					tagParams.rightMargin = largeMargin;
					tagParams.topMargin = smallMargin;
					tagLayout.setLayoutParams(tagParams);
					tagLayout.setBackgroundResource(R.drawable.schedule_stream_capsule);
					
					try {
						GradientDrawable gd = (GradientDrawable)tagLayout.getBackground().mutate();
						gd.setColor(streamTagColor);
						gd.invalidateSelf();
					} catch (Exception ex) {
						Logger.logMessage(ex.getMessage());
					}
					
					TextView tagText = new TextView(getContext());
					tagText.setText(scheduleStore.getStringForItem(streamTag, 1));
					tagText.setTextColor(Color.WHITE);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					int verticalMargin = AppUtils.dpToPx(2, getContext());
					lp.setMargins(smallMargin, verticalMargin, smallMargin, verticalMargin);
					tagText.setLayoutParams(lp);
					tagLayout.addView(tagText);
					
					layout.addView(tagLayout);
				}
			}
			
			// The flow of capsules is added to the stream card as a single view.
			builder.init();
			builder.addPendingView(layout);
			
			builder.render();
		}
	}
	
	/**
	 * For each child session, fills a card with its time range, bold title, content (string 2) and
	 * then sections for its speakers, its linking sessions and its related items. Nothing is built
	 * when action group 24 is missing.
	 */
	private void buildSessionsWithActions()
	{
		if (sessions != null && sessions.size() > 0)
		{
			ActionGroup altLayout = LookupManager.getActionGroup(getActivity(), 24);
			
			if (altLayout != null)
			{	
				for (int i = 0; i < sessions.size(); i++)
				{
					MenuItem session = sessions.get(i);
					LinearLayout outerHolder = CardLayouts.createCard(getContext(), contentLayout);
					LinearListBuilder builder = new LinearListBuilder(getContext(), outerHolder);
					
					builder.init();
					ActionMatcher speakerMatcher = null;
					
					// find the speaker action in the layout
					for (int rowIndex = 0; rowIndex < altLayout.rows.size(); rowIndex++)
					{
						// The same first type 101 / template 26 matcher is searched for again on
						// every pass of the session loop.
						for (int itemIndex  = 0; itemIndex < altLayout.rows.get(rowIndex).size(); itemIndex++)
						{
							if (altLayout.rows.get(rowIndex).get(itemIndex).type == 101 && altLayout.rows.get(rowIndex).get(itemIndex).templateId == 26)
							{
								speakerMatcher = altLayout.rows.get(rowIndex).get(itemIndex);
								break;
							}
						}
						
						// Stops the outer loop too once a match is found, so the first match in
						// row order wins.
						if (speakerMatcher != null)
						{
							break;
						}
					}
					
					builder.addBodyText(FormatUtils.formatPropertyRange(session.getTemplateId(), session.getModuleId(), scheduleStore), false, true);
					builder.addBoldableText(scheduleStore.getString(session.getTemplateId(), session.getModuleId(), 1), true, true);
					builder.renderContent(this, scheduleStore.getString(session.getTemplateId(), session.getModuleId(), 2));
					
					builder.render();
					
					// Records whether a divider already separates the body from the lower
					// sections, so the related section adds one only when none exists yet.
					boolean hasDivider = false;
					
					ArrayList<MenuItem> speakerList = EventStore.getLinkedItems(getActivity(), session.getTemplateId(), session.getModuleId(), 26);
					if (speakerList.size() > 0)
					{
						hasDivider = true;
						
						builder.init();
						builder.addDivider();
						addLinkedActions(builder, speakerMatcher, scheduleStore, inflater, session);
						builder.render();
					}
					
					// Template 28 items found through getLinkingItems, shown as thumbnail buttons
					// under label 134.
					ArrayList<MenuItem> sessionList = EventStore.getLinkingItems(getContext(), session.getTemplateId(), session.getModuleId(), 28);
					if (sessionList.size() > 0)
					{
						builder.init();
						builder.addDivider();
						hasDivider = true;
						builder.addBodyText(scheduleStore.getLabel(134), false, true);
						
						SessionFilter filter = new SessionFilter(this, 28);
						addItemGrid(builder, inflater, scheduleStore, filter, sessionList);
						builder.render();
					}
					
					// Related items (template 10) of this child session; their header and rows are
					// rendered as separate batches, followed by a 16dp spacer.
					ArrayList<MenuItem> relatedList = EventStore.getRelatedItems(getActivity(), session.getTemplateId(), session.getModuleId(), 10);
					if (relatedList.size() > 0)
					{
						builder.init();
						if (! hasDivider)
						{
							builder.addDivider();
						}
						builder.addBodyText(scheduleStore.getLabel(3), false, true);
						builder.render();
						
						addRelatedSection(builder, session, relatedList);
						
						View spacer = new View(getContext());
						spacer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(16, getContext())));
						builder.init();
						builder.addPendingView(spacer);
						builder.render();
					}
					
				}
			}
		}
		
	}
	
	/**
	 * Renders the related rows into the given builder as a batch of their own.
	 */
	private void addRelatedSection(LinearListBuilder parent, MenuItem item, ArrayList<MenuItem> relatedSessions)
	{
		parent.init();
		addRelatedItems(parent, scheduleStore, inflater, item, relatedSessions);
		parent.render();
	}
	
	/**
	 * Puts the related rows on a new card of their own, headed by label 3, and does nothing for an
	 * empty list.
	 */
	private void addRelatedCard(MenuItem parent, ArrayList<MenuItem> relatedSessions)
	{
		
		if (relatedSessions.size() > 0)
		{
			LinearLayout relatedHolder = CardLayouts.createCard(getContext(), contentLayout);
			LinearListBuilder relatedBuilder = new LinearListBuilder(getContext(), relatedHolder);
			relatedBuilder.init();
			relatedBuilder.addBodyText(scheduleStore.getLabel(3), false, true);
			
			addRelatedItems(relatedBuilder, scheduleStore, inflater, parent, relatedSessions);
			
			relatedBuilder.render();
		}
		
	}
	
	/**
	 * Shown only when exactly one template 550 item is related; zero or several give no button.
	 */
	private void buildInteractiveSessionButton()
	{
		
		ArrayList<MenuItem> interactiveSessions = EventStore.getRelatedItems(getActivity(), getTemplateId(), getModuleId(), 550);
		if (interactiveSessions != null && interactiveSessions.size() == 1)
		{
			ViewGroup button = (ViewGroup)inflater.inflate(R.layout.interactive_session_button, null);
			button.setPadding(largeMargin, smallMargin, largeMargin, smallMargin);
			// The tag holds the target's module id, which bindModuleButton reads to build the
			// link.
			button.setTag(interactiveSessions.get(0).getModuleId());
			bindModuleButton(550, button);
			
			TextView label = (TextView)button.findViewById(R.id.is_button_header);
			label.setTextColor(scheduleStore.getColor(11));
			
			sectionBuilder.init();
			sectionBuilder.addPendingView(button);
			sectionBuilder.render();
			sectionBuilder.isEmpty = true;
		}
		
	}
	
	/**
	 * Embeds a feedback form fragment for link 201 when feedback is positive and showFeedback is
	 * set, the gate conditions pass and the form's question structure matches.
	 */
	private void buildFeedbackForm()
	{
		
		feedbackEnabled = (feedbackSessionId > 0);
		if (feedbackEnabled && showFeedback)
		{
			
			MenuItem item = new MenuItem(feedbackSessionId, 201);
			item.children = EventStore.getChildren(getContext(), 201, feedbackSessionId);
			
			// Passes when (setting 3 of the feedback item is off, or the stored state says
			// attended) and (this session has no recorded submission for it, or a profile is
			// logged in).
			if ((! scheduleStore.isEnabledForItem(item, 3) || AttendanceState.attended) &&
				(! SubmissionTracker.hasSubmitted(getContext(), item.getTemplateId(), item.getModuleId(), getTemplateId(), getModuleId()) ||
				scheduleStore.hasLoggedInProfile()))
			{
				boolean showFeedbackForm = false;
				// Accepts only two structures: a single child whose int 3 is 1, or two children
				// where the first is 1 and the second is 5 or 3. Any other structure embeds
				// nothing.
				if (item.children.size() == 1 && scheduleStore.getIntForItem(item.children.get(0), 3) == 1)
				{
					showFeedbackForm = true;
				}
				else if (item.children.size() == 2 && scheduleStore.getIntForItem(item.children.get(0), 3) == 1 &&
						(scheduleStore.getIntForItem(item.children.get(1), 3) == 5 ||
						scheduleStore.getIntForItem(item.children.get(1), 3) == 3))
				{
					showFeedbackForm = true;
				}
					
				if (showFeedbackForm)
				{
					// feedback form hosted in a fragment
					
					LinearListBuilder titleBuilder = new LinearListBuilder(getContext(), contentLayout);
					titleBuilder.init();
					titleBuilder.addSectionTitle(scheduleStore.getLabel(125), true);
					titleBuilder.render();
					
					feedbackLayout = CardLayouts.createCard(getContext(), contentLayout);
					LinearListBuilder formBuilder = new LinearListBuilder(getContext(), feedbackLayout);
					
					RelativeLayout layout = new RelativeLayout(getContext());
					// The id is needed as the fragment container for the child transaction below.
					layout.setId(R.id.session_feedback_holder);
					layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					
					FeedbackForm form = new FeedbackForm();
					form.setActionGroup(LookupManager.getActionGroup(getContext(), 201), item.getModuleId());
					// One level deeper than this screen; it is marked embedded and refers back to
					// this session.
					form.setLevel(level + 1);
					form.setEmbedded();
					form.setReferenceModule(new MenuItem(getModuleId(), getTemplateId()));
					
					// commit only schedules the transaction, so the holder is added to the card
					// below before the fragment is attached to it.
					getChildFragmentManager().beginTransaction().add(layout.getId(), form).commit();
					
					formBuilder.init();
					formBuilder.addPendingView(layout);
					formBuilder.render();
					
					// Asks for a new layout pass so the content layout measures the newly added
					// cards.
					contentLayout.requestLayout();
				}
				
			}
		}
		
	}
	
	private void buildNotes()
	{
		
		// String 5 is the session's notes; null or empty notes create no card.
		String notes = scheduleStore.getString(getTemplateId(), getModuleId(), 5);
		if (notes != null && notes.length() != 0)
		{
			LinearLayout outerHolder = CardLayouts.createCard(getContext(), contentLayout);
			LinearListBuilder builder = new LinearListBuilder(getContext(), outerHolder);
			builder.init();
			builder.addBodyText(scheduleStore.getLabel(130), false, true);
			builder.renderContent(this, notes);
			builder.render();
		}
		
	}
	
	// speaker row with its actions
	private void buildSpeakerRow()
	{
		
		// The speaker card appears only when this session has a link 26.
		if (scheduleStore.getLink(getTemplateId(), getModuleId(), 26) != 0)
		{
			LinearLayout holder = CardLayouts.createCard(getContext(), contentLayout);
			LinearListBuilder builder = new LinearListBuilder(getContext(), holder);
			
			// Of these three fields, addActionRow reads only templateId.
			ActionMatcher matcher = new ActionMatcher();
			matcher.type = 108;
			matcher.subtype = 101;
			matcher.templateId = 26;
			
			builder.init();
			addActionRow(builder, matcher, scheduleStore, inflater, new MenuItem(getModuleId(), getTemplateId()), false);
			builder.render();
		}
		
	}
	
	/**
	 * Lists this session's speakers (label 132) as rows on one card, and puts related items on a
	 * separate card after it.
	 */
	private void buildSpeakersAndRelated()
	{
		
		ArrayList<MenuItem> speakers = EventStore.getLinkedItems(getActivity(), getTemplateId(), getModuleId(), 26);
		ArrayList<MenuItem> related = EventStore.getRelatedItems(getActivity(), getTemplateId(), getModuleId(), 10);
		
		// Returns with no cards when there are no speakers and the related list is null or empty.
		if (speakers.size() != 0 || (related != null && related.size() != 0))
		{
			SessionFilter speakerFilter = new SessionFilter(this, 26);
			
			LinearLayout holder = CardLayouts.createCard(getContext(), contentLayout);
			LinearListBuilder builder = new LinearListBuilder(getContext(), holder);
			
			builder.init();
			if (speakers.size() > 0)
			{
				builder.addBodyText(scheduleStore.getLabel(132), false, true);
				addItemList(builder, inflater, scheduleStore, speakerFilter, speakers);
			}
			builder.render();
			
			if (related != null && related.size() > 0)
			{
				addRelatedCard(new MenuItem(getModuleId(), getTemplateId()), related);
			}
		}
		
		
	}
	
	private void buildLinkedSessions()
	{
		
		// This local list shadows the sessions field; it holds template 28 items found through
		// getLinkingItems for this session.
		ArrayList<MenuItem> sessions = EventStore.getLinkingItems(getContext(), getTemplateId(), getModuleId(), 28);
		
		if (sessions.size() > 0)
		{
			LinearLayout holder = CardLayouts.createCard(getContext(), contentLayout);
			LinearListBuilder builder = new LinearListBuilder(getContext(), holder);
			builder.init();
			builder.addDivider();
			builder.addBodyText(scheduleStore.getLabel(134), false, true);
			SessionFilter filter = new SessionFilter(this, 28);
			addItemGrid(builder, inflater, scheduleStore, filter, sessions);
			builder.render();
		}
		
	}
	
	/**
	 * The call order sets each button's position in the grid, read left to right and row by row.
	 */
	private void addActionItems()
	{
		
		addBookmarkAction();
		addNotesAction();
		addFeedbackAction();
		addCommentsAction();
		addAttendedAction();
		addAskQuestionAction();
		addRoomAction();
	}
	
	private void addBookmarkAction()
	{
		// Setting 2 of the second settings group turns bookmarking on; setting 3 below does the
		// same for notes.
		if (scheduleStore.isSetting2(2))
		{
			actionItems.add(new SessionActionItem(this, scheduleStore.getLabel(12), R.drawable.icon_bookmark, ActionType.BOOKMARK, new BookmarkButtonHandler(this)));
		}
	}
	
	private void addNotesAction()
	{
		if (scheduleStore.isSetting2(3))
		{
			actionItems.add(new SessionActionItem(this, scheduleStore.getLabel(14), R.drawable.icon_notes_v2, ActionType.NOTES, new NotesButtonHandler(this)));
		}
	}
	
	private void addCommentsAction()
	{
		if (MenuItem.isCommentingEnabled(getActivity(), this))
		{
			actionItems.add(new SessionActionItem(this, scheduleStore.getLabel(82), R.drawable.icon_comment, ActionType.COMMENTS, new CommentButtonHandler(this)));
		}
	}
	
	private void addFeedbackAction()
	{
		if (feedbackSessionId != 0)
		{
			actionItems.add(new SessionActionItem(this, scheduleStore.getLabel(125), R.drawable.icon_feedback_v2, ActionType.FEEDBACK, new FeedbackButtonHandler(this)));
		}
	}
	
	private void addAttendedAction()
	{
		// Needs attendance setting 22 and a logged-in profile.
		if (AttendanceChecker.isAttendanceEnabled(getActivity(), 22) && scheduleStore.hasLoggedInProfile())
		{
			actionItems.add(new SessionActionItem(this, scheduleStore.getLabel(64), R.drawable.icon_attended, ActionType.ATTENDED, new AttendanceButtonHandler(this)));
		}
	}
	
	private void addAskQuestionAction()
	{
		if (aaqEnabled)
		{
			actionItems.add(new SessionActionItem(this, scheduleStore.getLabel(16), R.drawable.icon_aaq_v2, ActionType.AAQ, new QuestionButtonHandler(this)));
		}
	}
	
	private void addRoomAction()
	{
		// The button is added only when the room item found for roomId has a non-empty string 1.
		if (roomId != 0)
		{
			MenuItem room = EventStore.findParent(getContext(), 97, roomId);
			if (! TextUtils.isEmpty(scheduleStore.getStringForItem(room, 1)))
			{
				actionItems.add(new SessionActionItem(this, scheduleStore.getLabel(126), R.drawable.icon_location, ActionType.ROOM, new LocationButtonHandler(this)));
			}
		}
	}
	
	// handle post data load for sessionheader specific updates
	@Override
	protected void onDataLoaded(JSONObject dataBlock)
	{
		// The base class handles the data first; each button then redraws and receives the
		// comment count and attended flag stored by setAttendanceState.
		super.onDataLoaded(dataBlock);
		
		// Redraws every button and hands each one the comment count with ActionType.COMMENTS,
		// along with the attended flag.
		for (SessionActionItem item: actionItems)
		{
			item.bindIcon();
			item.updateBadge(ActionType.COMMENTS, commentCount, attended);
		}
		
	}
	
	// session header specific onAttendedResult behaviour
	@Override
	protected void onAttendedResult(int responseStatus)
	{	
		
		// Status 200 is success, 0 means the server could not be reached, and any other code gives
		// the generic error.
		MessageDialog alert = new MessageDialog(getContext());
		alert.setOkButton("OK", new AttendedDialogListener(this, alert));
		
		if (responseStatus == 200)
		{
			// From here on, onScreenResume and onScreenPause skip the base class handling.
			attendanceUpdating.set(true);
			
			alert.setTitle("Complete");
			alert.setMessage("Successfully set yourself attended for this session!");
			
			// Saves the flag locally, so buildFeedbackForm's attended check and every redrawn icon
			// follow it without a reload.
			AttendanceState.attended = true;
			AttendanceState.save(getContext());
			
			for (SessionActionItem item: actionItems)
			{
				item.bindIcon();
			}
		}
		else if (responseStatus == 0)
		{
			alert.setTitle("Error");
			alert.setMessage("Unable to contact the server. Please try again. ");
		}
		else
		{
			alert.setTitle("Error");
			alert.setMessage("An error occurred while trying to process your request. Please try again later.");
		}
		alert.hideCancelButton();
		alert.show();
		
	}
	
	// session header specific onUnattendedResult behaviour
	@Override
	public void onUnattendedResult(int responseStatus) {
		
		// Mirrors onAttendedResult, except that success stores attended as false.
		MessageDialog alert = new MessageDialog(getContext());
		alert.setOkButton("OK", new AttendedDialogListener(this, alert));
		
		if (responseStatus == 200)
		{
			attendanceUpdating.set(true);
			
			alert.setTitle("Complete");
			alert.setMessage("Successfully set yourself unattended for this session!");
			
			AttendanceState.attended = false;
			AttendanceState.save(getContext());
			
			for (SessionActionItem item : actionItems)
			{
				item.bindIcon();
			}
		}
		else if (responseStatus == 0)
		{
			alert.setTitle("Error");
			alert.setMessage("Unable to contact the server. Please try again. ");
		}
		else
		{
			alert.setTitle("Error");
			alert.setMessage("An error occurred while trying to process your request. Please try again later.");
		}
		alert.hideCancelButton();
		alert.show();
		
	}
	
	/**
	 * After the base refresh, redraws every action button so the icons follow the current state.
	 */
	@Override
	public void refreshActions() {
		super.refreshActions();
		
		for (SessionActionItem item : actionItems) {
			item.bindIcon();
		}
	}

	/**
	 * The event's module of the template, or null when the event has none.
	 */
	MenuItem findModule(int templateId)
	{
		// Looks among the children of item 1 of template 1 for the given template and returns the
		// first one found.
		ArrayList<MenuItem> modules = EventStore.getChildren(getActivity(), 1, 1, templateId);
		return modules.isEmpty() ? null : modules.get(0);
	}
	
	/**
	 * A tap on the view opens the item of the template whose module id is the view's tag.
	 */
	void bindModuleButton(int templateId, ViewGroup view)
	{
		// Example: template 550 and a tag of 42 give the link "550,42".
		view.setOnClickListener(new LinkClickListener(this, 1, templateId + "," + view.getTag()));
	}
	
	/**
	 * Opens the item above this page; with a reference, the item is a feedback form about it.
	 */
	void openFeature(int templateId, int moduleId, MenuItem reference)
	{
		// With no reference this simply opens the module; with one, it builds a feedback form for
		// the template and opens it as a new screen over this page.
		if (reference == null)
		{
			openModule(templateId, moduleId);
			return;
		}
		FeedbackForm form = new FeedbackForm();
		form.setActionGroup(LookupManager.getActionGroup(getContext(), templateId), moduleId);
		form.setReferenceModule(reference);
		getScreenCallbacks().openScreen(form, pageIndex, true);
	}
	
	/**
	 * Bookmarks the header's session, or removes its bookmark, and tints the icon to match.
	 */
	void toggleBookmark(ImageView icon, SessionHeaderSection header, int onColour, int offColour)
	{
		// Flips the flag on the given header's stored state and saves it before the icon is
		// redrawn.
		header.session.bookmarked = !header.session.bookmarked;
		header.session.save(getContext());
		icon.setImageBitmap(ImageLoader.decodeTinted(getContext(), R.drawable.icon_bookmark, header.session.bookmarked ? onColour : offColour));
	}
	
	/**
	 * The items as rows (strings 1 and 2); a tap opens the row's item through the filter.
	 */
	private void addItemList(LinearListBuilder builder, LayoutInflater inflater, ResourceStore store, SessionFilter filter, ArrayList<MenuItem> items)
	{
		for (MenuItem item : items)
		{
			// Each row shows strings 1 and 2 of its item, and taps go through the filter.
			builder.addListRow(inflater, store.getStringForItem(item, 1), store.getStringForItem(item, 2), filter, item);
		}
	}
	
	/**
	 * The items as buttons with their thumbnails (image 1).
	 */
	private void addItemGrid(LinearListBuilder builder, LayoutInflater inflater, ResourceStore store, SessionFilter filter, ArrayList<MenuItem> items)
	{
		for (MenuItem item : items)
		{
			// The thumbnail name is "t_" followed by image 1 of the item.
			builder.addGenericButton(inflater, store.getStringForItem(item, 1), item, "t_" + store.getImageForItem(item, 1), filter);
		}
	}
	
	/**
	 * The item's own link of the matcher's template, e.g. its speaker, as a row.
	 */
	private void addActionRow(LinearListBuilder builder, ActionMatcher matcher, ResourceStore store, LayoutInflater inflater, MenuItem item, boolean indent)
	{
		// Wraps the single item found through the link of the matcher's template into a
		// one-element list and renders it as a row.
		MenuItem linked = new MenuItem(store.getLinkForItem(item, matcher.templateId), matcher.templateId);
		addItemList(builder, inflater, store, new SessionFilter(this, matcher.templateId), new ArrayList<MenuItem>(Arrays.asList(linked)));
	}
	
	/**
	 * The items the item links to of the matcher's template, e.g. a child session's speakers.
	 */
	private void addLinkedActions(LinearListBuilder builder, ActionMatcher matcher, ResourceStore store, LayoutInflater inflater, MenuItem item)
	{
		// Looks up the items the given item links to of the matcher's template and renders them as
		// rows.
		addItemList(builder, inflater, store, new SessionFilter(this, matcher.templateId),
				EventStore.getLinkedItems(getActivity(), item.getTemplateId(), item.getModuleId(), matcher.templateId));
	}
	
	/**
	 * The related items (template 10) of the parent as rows.
	 */
	private void addRelatedItems(LinearListBuilder builder, ResourceStore store, LayoutInflater inflater, MenuItem parent, ArrayList<MenuItem> items)
	{
		// The filter always uses template 10.
		addItemList(builder, inflater, store, new SessionFilter(this, 10), items);
	}
	
}
