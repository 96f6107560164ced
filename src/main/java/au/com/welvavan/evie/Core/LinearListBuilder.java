/*
 * Builds a vertical list of Android views inside a given LinearLayout in cycles: init() starts an
 * empty queue, the add methods build views and append them to it, and render() attaches the queue
 * to the container only if some call marked it as carrying content. Text, buttons, rows and
 * dividers are styled from colours and pixel sizes resolved once in the constructor.
 * renderContent() parses a line-based markup (lines starting with '=', '*', '----', '~', '#if' or
 * '<html>') into calls on the same add methods, and gathers plain lines into one linkified text
 * view. Dividers are queued only when something is already on screen or queued, while the spacers
 * and the container helpers skip the queue and add straight to the container.
 */
package au.com.welvavan.evie.Core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.ContentHost;
import au.com.welvavan.evie.Models.Achievement;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.Models.d.ConditionEvaluator;
import au.com.welvavan.evie.Models.d.ConditionResult;
import au.com.welvavan.evie.Views.ListTextView;
import au.com.welvavan.evie.Views.TabAdapter;
import au.com.welvavan.evie.Views.TableCells.ForegroundLinearLayout;
import au.com.welvavan.evie.Views.TableCells.ForegroundRelativeLayout;
import au.com.welvavan.evie.Views.TableCells.ScheduleCells;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds one build cycle's queue in views and the hasContent flag, while isEmpty outlives cycles
 * until clear(), so a divider queued in a later cycle can follow content rendered in an earlier
 * one.
 */
public class LinearListBuilder {

	Context context;

	/**
	 * Set by the content-bearing add methods, and by the heading methods only when renderNow is
	 * true; render() reads it to decide whether the whole queue is attached or dropped.
	 */
	private boolean hasContent;
	/**
	 * Created by init(); every add method appends here, so init() must run before any of them,
	 * otherwise the field is still null and the call throws a NullPointerException.
	 */
	private ArrayList<View> views;
	private LinearLayout container;

	/**
	 * These three sizes are converted from 1, 16 and 8 dp once in the constructor and reused for
	 * padding, margins and divider thickness throughout.
	 */
	private int dividerHeight;
	private int sideMargin;
	private int smallSpacing;
	/**
	 * Non-null while renderContent() is inside an <html> block. Because it is a field rather than
	 * a local, an unterminated block carries over into the next renderContent() call on this
	 * builder.
	 */
	private String pendingHtml;

	private int textColor;
	private int accentColor;
	private int subTextColor;

	/**
	 * When true, addBodyText() and addStyledText() hand their text to addUppercaseHeading(), and
	 * addBoldableText() switches to a bold typeface.
	 */
	private boolean boldHeadings = false;

	/**
	 * Running number for '*#*' list items. init() and clear() do not reset it, so numbering
	 * continues across renderContent() calls on the same builder.
	 */
	private int sectionCount = 0;

	/**
	 * True until render() attaches at least one view, and set back to true by clear(). The divider
	 * methods read it so that a divider can open a new cycle when earlier content is already on
	 * screen.
	 */
	public boolean isEmpty = true;

	/**
	 * Colours and pixel sizes are resolved once here, so a later change to the resource store or
	 * theme does not reach an existing builder.
	 */
	public LinearListBuilder(Context context, LinearLayout container) {

		this.context = context;

		ResourceStore resourceStore = ResourceStore.getInstance(context);

		textColor = context.getResources().getColor(R.color.textDefault);
		accentColor = resourceStore.getColor(11);
		subTextColor = context.getResources().getColor(R.color.textSubDefault);

		this.container = container;

		sideMargin = AppUtils.dpToPx(16, context);
		smallSpacing = AppUtils.dpToPx(8, context);
		dividerHeight = AppUtils.dpToPx(1, context);

	}

	/**
	 * Removes every child of the container, including views added directly by the spacers or
	 * addToContainer(), but leaves the queue and hasContent untouched; call init() before building
	 * again.
	 */
	public void clear() {

		isEmpty = true;
		container.removeAllViews();
	}

	/**
	 * Starts a new cycle by replacing the queue and clearing hasContent. isEmpty is not touched,
	 * so dividers still see content that is already on screen.
	 */
	public void init() {

		views = new ArrayList<View>();
		hasContent = false;
	}

	// Adds the queued views to the container, but only if any of them carries content
	public void render() {

		// Without hasContent the queued views are dropped. For example, a queue holding only a
		// subheading added with renderNow false and a divider attaches nothing. The queue itself
		// is not emptied here.
		if (hasContent) {

			isEmpty = false;

			for (View view : views) {

				container.addView(view);
			}
		}

	}

	public void addWeatherRow(LayoutInflater inflater, String leftString, String rightString, int iconId) {

		// Inflating with a null parent means the layout root's layout_ attributes are ignored, and
		// the container supplies default layout params when the row is added.
		View row = inflater.inflate(R.layout.weather_card, null);

		TextView leftColumn = (TextView) row.findViewById(R.id.weather_left_col);
		leftColumn.setTextColor(subTextColor);
		leftColumn.setText(leftString);

		TextView rightColumn = (TextView) row.findViewById(R.id.weather_right_col);
		rightColumn.setTextColor(textColor);
		rightColumn.setText(rightString);

		ImageView icon = (ImageView) row.findViewById(R.id.weather_icon);
		icon.setImageResource(iconId);

		views.add(row);

		hasContent = true;
	}

	/**
	 * Queues the list but does not set hasContent, so on its own it is dropped by render() unless
	 * markHasContent() or another add method sets the flag. The RecyclerView is returned so the
	 * caller can keep working with it.
	 */
	public RecyclerView addHorizontalList(List<Achievement> achievements) {

		LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		RecyclerView recyclerView = new RecyclerView(context);
		recyclerView.setLayoutManager(horizontalLayoutManager);
		recyclerView.setBackgroundColor(container.getResources().getColor(R.color.actionBarBackground));
		// The list always gets a fixed height of 220 dp, whatever the adapter's items measure.
		recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(220, context)));
		RecyclerView.Adapter achievementAdapter = new TabAdapter(achievements, context);
		recyclerView.setAdapter(achievementAdapter);

		views.add(recyclerView);

		return recyclerView;
	}

	public void addInputField(LayoutInflater inflater, String labelText, String editText, String placeHolderText, View.OnFocusChangeListener listener) {

		ResourceStore.getInstance(context);

		View newView = inflater.inflate(R.layout.risk_input_layout, null);

		TextView label = (TextView) newView.findViewById(R.id.inputTitle);
		EditText edit = (EditText) newView.findViewById(R.id.inputValue);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Margins of 16 dp at the sides and 8 dp above and below set this field apart from its
		// neighbours.
		layoutParams.setMargins(sideMargin, smallSpacing, sideMargin, smallSpacing);
		newView.setLayoutParams(layoutParams);

		label.setText(labelText);

		edit.setHint(placeHolderText);
		edit.setText(editText);

		// The focus listener is optional; with null the field is still queued and still counts as
		// content.
		if (listener != null) {

			edit.setOnFocusChangeListener(listener);
		}

		views.add(newView);

		hasContent = true;

	}

	/**
	 * Expects exactly four '~'-separated fields after startPosition: title, icon, link type, URL.
	 * For example, "Map~pin~2~path" gives icon "bi_pin.png" and type 2. Any other field count adds
	 * nothing.
	 */
	public void addIconLink(final ContentHost contentHost, String line, int startPosition) {

		// Any exception, such as a line shorter than startPosition or a link type that is not a
		// number, is caught and the line is shown as error text. If the substring succeeded, the
		// shown text is the trimmed line: "~link Map~pin~x~p" shows "Map~pin~x~p".
		try {

			line = line.substring(startPosition);
			String[] sections = line.split("~");

			if (sections.length == 4) {

				final String titleString = sections[0];
				// Locale.ENGLISH keeps the formatting of the resource name independent of the
				// device locale.
				final String resourceName = String.format(Locale.ENGLISH, "bi_%s.png", sections[1]);
				final int linkType = Integer.parseInt(sections[2]);
				String linkURL = sections[3];

				// renderContent() splits on "\n" only, so the last field can carry the "\r" of a
				// CRLF line ending, and it has to be removed before the URL is used.
				if (linkURL.endsWith("\r")) {

					linkURL = linkURL.substring(0, linkURL.length() - 1);
				}

				// The link type goes to the click listener, while addIconButton() gets 0, so the
				// button's own view tag is always 0 for links added this way.
				addIconButton(contentHost.getHostActivity().getLayoutInflater(), titleString, resourceName, 0, new LinkClickListener(contentHost, linkType, linkURL), null);

			}

		} catch (Exception ex) {

			addErrorText(line);
		}

	}

	public void addToggleRow(MenuItem item, boolean duringEvent, boolean attending) {

		RelativeLayout row = new RelativeLayout(context);

		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Rows get 16 dp side margins and 4 dp above and below, tighter than the 8 dp vertical
		// spacing used for text rows.
		rowParams.setMargins(AppUtils.dpToPx(16, context), AppUtils.dpToPx(4, context), AppUtils.dpToPx(16, context), AppUtils.dpToPx(4, context));
		row.setLayoutParams(rowParams);

		com.c.a.a.a.a_2 attendToggle = new com.c.a.a.a.a_2(context);

		RelativeLayout.LayoutParams toggleParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(32, context), AppUtils.dpToPx(32, context));
		toggleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		attendToggle.setLayoutParams(toggleParams);
		attendToggle.setStrokeColor(attending ? accentColor : 0xFF565656);
		// The initial state comes from the item's stored metadata: duringEventChecked when
		// duringEvent is true, otherwise defaultChecked.
		attendToggle.setChecked(duringEvent ? AttendanceChecker.loadMetadata(context, item).duringEventChecked : AttendanceChecker.loadMetadata(context, item).defaultChecked);

		TextView label = new TextView(context);

		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 48 dp right margin keeps the label clear of the 32 dp control that is aligned to the
		// parent's right edge.
		labelParams.setMargins(0, 0, AppUtils.dpToPx(48, context), 0);
		labelParams.addRule(RelativeLayout.CENTER_VERTICAL);

		label.setLayoutParams(labelParams);
		label.setText(ResourceStore.getInstance(context).getStringForItem(item, 1));
		label.setGravity(Gravity.CENTER_VERTICAL);

		// The whole row takes the click, and the listener gets this builder, the attending flag,
		// the item, duringEvent and the control.
		row.setOnClickListener(new ToggleClickListener(this, attending, item, duringEvent, attendToggle));

		row.addView(label);
		row.addView(attendToggle);

		views.add(row);

		// The row was just queued, so views is not empty and this divider is always added after
		// each toggle row.
		addDivider();

		hasContent = true;

	}

	/**
	 * Handles one '=' line. The form '=X=content' (third character '=') dispatches on X, so
	 * "=h=<b>x</b>" goes to addHtmlText("<b>x</b>") and "=3=Title" goes to addSubheading("Title",
	 * true). Otherwise, and also when X matches no case, the leading '=' characters are counted
	 * further down.
	 */
	@SuppressLint("DefaultLocale")
	private void processDirective(String line) {

		String directive = "";

		// Lines shorter than three characters, such as "=" or "==", add nothing.
		if (line.length() >= 3) {

			if (line.charAt(2) == '=') {

				// Lower-casing makes letter codes case-insensitive, so "=H=" behaves like "=h=",
				// while digit codes are unaffected.
				directive = line.toLowerCase().substring(1, 2);
				final String content = line.substring(3);

				switch (directive.charAt(0)) {

					case 'h':

						addHtmlText(content);
						return;

					case 'b':

						addBoldLinkText(content);
						return;

					case '1':

						addBodyText(content, false, true);
						return;

					case '2':

						addBoldableText(content, false, true);
						return;

					case '3':

						addSubheading(content, true);
						return;

					case '4':

						addCenteredHeading(content, true);
						return;

					case 'q':

						addBadge(content);
						return;

					case '5':

						addBannerText(content, true);
						return;

					case 'i':

						addItalicLinkText(content);
						return;

					default:

						break;
				}

			}

			// Longer prefixes are tested first, otherwise every "==" line would be caught by the
			// "=" test. Examples: "==Title" becomes a subheading, and "=z=x", with no matching
			// case, becomes body text "z=x".
			if (line.startsWith("====")) {

				directive = line.substring(4);

			} else if (line.startsWith("===")) {

				directive = line.substring(3);

			} else if (line.startsWith("==")) {

				directive = line.substring(2);
				addSubheading(directive, true);

			} else if (line.startsWith("=")) {

				directive = line.substring(1);
				addBodyText(directive, false, true);
			}

		}

	}

	/**
	 * Returns null and queues nothing when the title is null or empty. Otherwise the link type is
	 * stored as the view's tag so the click listener can read it back from the view.
	 */
	public View addIconButton(LayoutInflater inflater, String titleString, String resourceString, int linkType, View.OnClickListener listener, String contentDesc) {

		ForegroundLinearLayout resultView = null;

		if (titleString != null && titleString.length() != 0) {

			resultView = (ForegroundLinearLayout) inflater.inflate(R.layout.generic_button, null);

			resultView.setForegroundSelector(context.getResources().getDrawable(R.drawable.list_selector));

			TextView text = (TextView) resultView.findViewById(R.id.generic_button_text);
			text.setTextColor(textColor);
			text.setText(titleString);
			text.setTag(Integer.valueOf(200));

			ImageView image = (ImageView) resultView.findViewById(R.id.generic_button_image);

			// Picasso loads the icon asynchronously from iconBaseUrl plus the resource name, so
			// the image can appear after the button is already on screen.
			Picasso.with(context).load(ApiUrls.iconBaseUrl + resourceString).into(image);

			resultView.setTag(Integer.valueOf(linkType));

			if (listener != null) {

				resultView.setOnClickListener(listener);
			}

			// A null contentDesc leaves whatever description the inflated layout has.
			if (contentDesc != null) {

				resultView.setContentDescription(contentDesc);
			}

			views.add(resultView);

			hasContent = true;
		}

		return resultView;

	}

	/**
	 * Same null/empty-title rule as addIconButton(); referenceTag becomes the view's tag so a
	 * shared listener can tell rows apart.
	 */
	public View addListRow(LayoutInflater inflater, String titleText, String leftText, View.OnClickListener listener, Object referenceTag) {

		ForegroundRelativeLayout newView = null;

		if (titleText != null && titleText.length() != 0) {

			newView = (ForegroundRelativeLayout) inflater.inflate(R.layout.list_t2l, null);

			newView.setClickable(true);
			// Both a background and a foreground selector are set from the same drawable, so the
			// pressed state shows whichever the layout draws.
			newView.setBackgroundResource(R.drawable.list_selector);

			newView.setForegroundSelector(container.getResources().getDrawable(R.drawable.list_selector));

			TextView title = (TextView) newView.findViewById(R.id.list_title);
			title.setText(titleText);
			title.setTag(Integer.valueOf(200));

			TextView subtitle = (TextView) newView.findViewById(R.id.list_subtitle);
			subtitle.setText(leftText);

			newView.setTag(referenceTag);

			if (listener != null) {

				newView.setOnClickListener(listener);

			}

			views.add(newView);

			hasContent = true;
		}

		return newView;

	}

	public View addGenericButton(LayoutInflater inflater, String titleString, Object referenceTag, String iconName, int backgroundColor, View.OnClickListener listener) {

		ForegroundLinearLayout newView = null;

		if (titleString != null && titleString.length() != 0) {

			newView = (ForegroundLinearLayout) inflater.inflate(R.layout.generic_button, null);

			newView.setForegroundSelector(context.getResources().getDrawable(R.drawable.list_selector));

			TextView text = (TextView) newView.findViewById(R.id.generic_button_text);
			text.setTextColor(textColor);
			text.setText(titleString);
			text.setTag(Integer.valueOf(200));

			ImageView image = (ImageView) newView.findViewById(R.id.generic_button_image);
			Picasso.with(context).load(ApiUrls.iconBaseUrl + iconName).into(image);
			image.setTag(Integer.valueOf(201));

			newView.setTag(referenceTag);

			if (listener != null) {

				newView.setOnClickListener(listener);

			}

			// Integer reference tags 110 to 116 each get a spoken description for accessibility;
			// any other value, or a non-Integer tag, leaves the description unset.
			if (referenceTag instanceof Integer) {

				switch ((Integer) referenceTag) {

					case 110:

						newView.setContentDescription("Call Phone Number " + titleString);
						break;

					case 111:

						newView.setContentDescription("Send Email To " + titleString);
						break;

					case 112:

						newView.setContentDescription("Visit Website " + titleString);
						break;

					case 113:

						newView.setContentDescription("View address " + titleString);
						break;

					case 114:

						newView.setContentDescription("Facebook Profile");
						break;

					case 115:

						newView.setContentDescription("Twitter handle " + titleString);
						break;

					case 116:

						newView.setContentDescription("Linked In Profile");
						break;

				}

			}

			// 0 means keep the inflated background. Because 0 is also fully transparent,
			// transparency cannot be requested through this parameter.
			if (backgroundColor != 0) {

				newView.setBackgroundColor(backgroundColor);
				text.setBackgroundColor(backgroundColor);

			}

			views.add(newView);

			hasContent = true;

		}

		return newView;

	}

	/**
	 * Convenience form that passes backgroundColor 0, so the layout's own background is kept.
	 */
	public View addGenericButton(LayoutInflater inflater, String titleString, Object referenceTag, String iconName, View.OnClickListener listener) {

		return addGenericButton(inflater, titleString, referenceTag, iconName, 0, listener);

	}

	/**
	 * Returns null for a null or empty label. The label is white with no background set on it, so
	 * it relies on what lies behind it in the container.
	 */
	public View addCenteredText(String labelText, View.OnClickListener listener) {

		LinearLayout resultView = null;

		if (labelText != null && labelText.length() != 0) {

			resultView = new LinearLayout(context);
			TextView label = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(sideMargin, smallSpacing, sideMargin, smallSpacing);

			label.setText(labelText);
			label.setPadding(0, smallSpacing, 0, smallSpacing);
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));
			label.setTextColor(Color.WHITE);

			resultView.setOrientation(LinearLayout.HORIZONTAL);
			resultView.setGravity(Gravity.CENTER);
			resultView.setLayoutParams(layoutParams);

			// A pre-draw listener is registered with this builder and the row before the row is
			// attached, so it runs on the row's first draw.
			resultView.getViewTreeObserver().addOnPreDrawListener(new CenterOnPreDrawListener(this, resultView));

			if (listener != null) {

				resultView.setOnClickListener(listener);
			}

			resultView.addView(label);

			views.add(resultView);

			hasContent = true;
		}

		return resultView;

	}

	public void removeView(View view) {

		container.removeView(view);
	}

	/**
	 * Queues without setting hasContent, so a view added only this way needs markHasContent() or
	 * another content call before render() shows it.
	 */
	public void queueView(View view) {

		views.add(view);
	}

	/**
	 * appendToContainer() and addToContainer() bypass the queue, so the view appears at once,
	 * ahead of anything queued but not yet rendered.
	 */
	public void appendToContainer(View view) {

		container.addView(view);
	}

	public void addToContainer(View view) {

		container.addView(view);
	}

	/**
	 * Added straight to the container, not queued. Called between init() and render(), the 250 dp
	 * spacer ends up above that cycle's queued views.
	 */
	public View addTallSpacer() {

		View resultView = new View(context);
		resultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(250, context)));
		container.addView(resultView);
		return resultView;
	}

	public void addSmallSpacer() {

		View resultView = new View(context);
		resultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, smallSpacing));
		container.addView(resultView);
	}

	/**
	 * Skipped when nothing is on screen and nothing is queued, so a fresh list never opens with a
	 * divider. It never sets hasContent, so dividers alone do not make render() attach anything.
	 */
	public void addDivider() {

		if (!isEmpty || views.size() != 0) {

			View resultView = new View(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
			layoutParams.setMargins(sideMargin, smallSpacing, sideMargin, smallSpacing);
			resultView.setLayoutParams(layoutParams);
			resultView.setBackgroundColor(context.getResources().getColor(R.color.divider));
			views.add(resultView);
		}

	}

	/**
	 * flags is a bit set: 1 widens the start margin, 2 thickens the line and 4 uses the accent
	 * colour. For example, flags 3 gives a 4 dp line starting 116 dp in, and flags 6 gives a 4 dp
	 * accent line.
	 */
	public void addDividerWithSpacing(int flags) {

		if (!isEmpty || views.size() != 0) {

			int startMargin = sideMargin;
			int endMargin = sideMargin;
			int topMargin = AppUtils.dpToPx(5, context);
			int height = AppUtils.dpToPx(1, context);

			// Thicker divider
			if ((flags & 2) != 0) {

				height = AppUtils.dpToPx(4, context);
			}

			// Wider start margin
			if ((flags & 1) != 0) {

				startMargin += AppUtils.dpToPx(100, context);
			}

			// The top margin is 5 dp plus the 1 dp divider height, so 6 dp in total.
			topMargin += dividerHeight;

			View resultView = new View(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			// The bottom margin reuses the height, so a 4 dp divider also gets 4 dp of space below
			// it.
			layoutParams.setMargins(startMargin, topMargin, endMargin, height);
			resultView.setLayoutParams(layoutParams);

			resultView.setBackgroundColor(context.getResources().getColor(R.color.divider));

			// The colour is set twice, and the accent set under flag 4 replaces the divider colour
			// chosen just above.
			if ((flags & 4) != 0) {

				resultView.setBackgroundColor(accentColor);

			}

			views.add(resultView);

		}

	}

	/**
	 * margins must hold at least four values (left, top, right, bottom) and is used as raw pixels,
	 * while height is in dp and converted. For example, height 2 gives a 2 dp line.
	 */
	public void addDividerWithMargins(int[] margins, int height) {

		if (!isEmpty || views.size() != 0) {

			View resultView = new View(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(height, context));

			layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
			resultView.setLayoutParams(layoutParams);

			resultView.setBackgroundColor(context.getResources().getColor(R.color.divider));
			views.add(resultView);
		}

	}

	/**
	 * A full-width divider with no margins at the given dp height.
	 */
	public void addDividerOfHeight(int height) {

		addDividerWithMargins(new int[] { 0, 0, 0, 0 }, height);
	}

	/**
	 * The margins array is applied as padding by addLinkifiedText(), so the spacing lies inside
	 * the text view rather than around it.
	 */
	public void addText(String labelText) {

		addLinkifiedText(labelText, new int[] { sideMargin, smallSpacing, sideMargin, smallSpacing }, false);
	}

	/**
	 * The margins array is applied as padding in left, top, right, bottom order and must have four
	 * entries. adjustSize switches to the bodyTextTitle dimension; otherwise the TextView default
	 * size is kept.
	 */
	public void addLinkifiedText(String labelText, int[] margins, boolean adjustSize) {

		TextView resultView = null;

		if (labelText != null && labelText.length() != 0) {

			resultView = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			resultView.setLayoutParams(layoutParams);
			resultView.setPadding(margins[0], margins[1], margins[2], margins[3]);
			resultView.setText(labelText);
			resultView.setTextColor(textColor);

			if (adjustSize) {

				resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));
			}

			// Only web URLs are turned into links; phone numbers and email addresses stay plain
			// text.
			Linkify.addLinks(resultView, Linkify.WEB_URLS);

			views.add(resultView);
			hasContent = true;
		}

	}

	/**
	 * fontSize is in pixels because COMPLEX_UNIT_PX is used, so callers have to convert dp or sp
	 * values first.
	 */
	public void addLinkifiedText(String labelText, int[] margins, int fontSize, int backgroundColor) {

		TextView resultView = null;

		if (labelText != null && labelText.length() != 0) {

			resultView = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			resultView.setLayoutParams(layoutParams);
			resultView.setPadding(margins[0], margins[1], margins[2], margins[3]);
			resultView.setText(labelText);
			resultView.setTextColor(textColor);
			// backgroundColor is passed straight to setBackgroundColor, so it must be a colour value,
			// not a resource id.
			resultView.setBackgroundColor(backgroundColor);

			resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

			Linkify.addLinks(resultView, Linkify.WEB_URLS);

			views.add(resultView);
			hasContent = true;
		}

	}

	public void addLabeledText(String labelText, String listLabel) {

		ListTextView resultView = null;

		if (labelText != null && labelText.length() != 0) {

			resultView = new ListTextView(context);
			resultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The left padding is four side margins (64 dp), leaving room at the start of the text
			// for the list label.
			resultView.setPadding(sideMargin * 4, 0, sideMargin, 0);
			resultView.setText(labelText);

			// A null listLabel leaves ListTextView's own list text unchanged; renderContent()
			// passes null for '*' lines that have no label.
			if (listLabel != null) {

				resultView.setListText(listLabel);
			}

			resultView.setTextColor(textColor);
			views.add(resultView);

			hasContent = true;
		}

	}

	public void addBoldLinkText(String labelText) {

		TextView resultView = null;

		if (labelText != null && labelText.length() != 0) {

			resultView = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			resultView.setLayoutParams(layoutParams);
			resultView.setPadding(sideMargin, smallSpacing, sideMargin, smallSpacing);

			resultView.setText(labelText);
			// Passing the current typeface keeps its family and only adds the bold style;
			// addItalicLinkText() does the same for italic.
			resultView.setTypeface(resultView.getTypeface(), Typeface.BOLD);
			resultView.setTextColor(textColor);

			Linkify.addLinks(resultView, Linkify.WEB_URLS);

			views.add(resultView);

			hasContent = true;
		}

	}

	public void addItalicLinkText(String labelText) {

		TextView resultView = null;

		if (labelText != null && labelText.length() != 0) {

			resultView = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			resultView.setLayoutParams(layoutParams);
			resultView.setPadding(sideMargin, smallSpacing, sideMargin, smallSpacing);

			resultView.setText(labelText);
			resultView.setTypeface(resultView.getTypeface(), Typeface.ITALIC);
			resultView.setTextColor(textColor);

			Linkify.addLinks(resultView, Linkify.WEB_URLS);

			views.add(resultView);

			hasContent = true;
		}

	}

	public void addHtmlText(String labelText) {

		TextView resultView = null;

		if (labelText != null && labelText.length() != 0) {

			resultView = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			resultView.setLayoutParams(layoutParams);

			resultView.setPadding(sideMargin, 0, sideMargin, 0);
			// The HTML is converted to styled text, and no Linkify pass follows, so only links
			// written as HTML anchors can be links. There is no vertical padding, so spacing comes
			// from neighbouring views.
			resultView.setText(Html.fromHtml(labelText));
			resultView.setTextColor(textColor);

			views.add(resultView);

			hasContent = true;
		}

	}

	/**
	 * renderNow false queues the banner without marking content, so a banner with nothing after it
	 * is dropped by render().
	 */
	public void addBannerText(String labelText, boolean renderNow) {

		TextView resultView = null;

		if (labelText != null && labelText.length() != 0) {

			resultView = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(sideMargin, sideMargin, sideMargin, 0);

			resultView.setLayoutParams(layoutParams);

			resultView.setPadding(sideMargin, smallSpacing, sideMargin, smallSpacing);
			resultView.setText(labelText);
			resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));
			// White text on the accent background.
			resultView.setTextColor(Color.WHITE);
			resultView.setBackgroundColor(accentColor);

			views.add(resultView);

			if (renderNow) {

				hasContent = true;
			}

		}

	}

	public void addSectionDivider() {

		if (!isEmpty || views.size() != 0) {

			View resultView = new View(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
			// Only a top margin, taken from the feedback_spacing_medium dimension, and no bottom
			// margin, so the next view sits directly under the line.
			layoutParams.setMargins(sideMargin, context.getResources().getDimensionPixelSize(R.dimen.feedback_spacing_medium), sideMargin, 0);

			resultView.setLayoutParams(layoutParams);
			resultView.setBackgroundColor(context.getResources().getColor(R.color.divider));
			views.add(resultView);

		}

	}

	/**
	 * indent true adds bottom padding as well; false leaves the bottom at 0 so the next view sits
	 * close. setTextSize(18) without a unit means 18 sp.
	 */
	public void addBoldableText(String labelText, boolean indent, boolean renderNow) {

		if (labelText != null && labelText.length() != 0) {

			TextView resultView = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			resultView.setLayoutParams(layoutParams);

			if (indent) {

				resultView.setPadding(sideMargin, smallSpacing, sideMargin, smallSpacing);

			} else {

				resultView.setPadding(sideMargin, smallSpacing, sideMargin, 0);
			}

			resultView.setText(labelText);

			if (boldHeadings) {

				resultView.setTypeface(null, Typeface.BOLD);
			}

			resultView.setTextSize(18);
			resultView.setTextColor(accentColor);

			views.add(resultView);

			if (renderNow) {

				hasContent = true;
			}

		}

	}

	/**
	 * TargetApi only quiets lint; the version check inside picks setBackground() on API 16 and
	 * newer and the older setBackgroundDrawable() below that.
	 */
	@TargetApi(16)
	public void addBadge(String labelText) {

		TextView resultView = null;

		if (labelText != null && labelText.length() != 0) {

			resultView = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(sideMargin, smallSpacing, sideMargin, 0);

			resultView.setLayoutParams(layoutParams);

			GradientDrawable shape = new GradientDrawable();

			shape.setCornerRadius(AppUtils.dpToPx(5, context));
			// The badge's fill comes from the resource store colour slot 30 and its rounded
			// corners are 5 dp.
			shape.setColor(ResourceStore.getInstance(context).getColor(30));

			if (AppUtils.isApi16OrNewer()) {

				resultView.setBackground(shape);

			} else {

				resultView.setBackgroundDrawable(shape);

			}

			resultView.setPadding(sideMargin, sideMargin, sideMargin, sideMargin);
			resultView.setText(labelText);
			resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.coreFontBreakOut));
			resultView.setTextColor(textColor);

			views.add(resultView);

			hasContent = true;
		}
	}

	public void addIndentedDivider() {

		if (!isEmpty || views.size() != 0) {

			View resultView = new View(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);

			resultView.setLayoutParams(layoutParams);

			// Setting margins after setLayoutParams still takes effect because the view holds this
			// same params object and has not been laid out yet. The 92 dp left margin makes the
			// line start well in from the edge.
			layoutParams.setMargins(AppUtils.dpToPx(92, context), 0, sideMargin, 0);

			resultView.setBackgroundColor(context.getResources().getColor(R.color.divider));
			views.add(resultView);
		}

	}

	@SuppressLint("DefaultLocale")
	public void addBodyText(String labelText, boolean indent, boolean renderNow) {

		if (labelText != null && labelText.length() != 0) {

			// With boldHeadings on, the text becomes an upper-case bold 18 sp heading instead of
			// the accent-coloured body title below.
			if (boldHeadings) {

				addUppercaseHeading(labelText, indent, renderNow);

			} else {

				TextView resultView = new TextView(context);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				resultView.setLayoutParams(layoutParams);

				if (indent) {

					resultView.setPadding(sideMargin, smallSpacing, sideMargin, smallSpacing);

				} else {

					resultView.setPadding(sideMargin, smallSpacing, sideMargin, 0);
				}

				resultView.setText(labelText);
				resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));
				resultView.setTextColor(accentColor);

				views.add(resultView);

				if (renderNow) {

					hasContent = true;
				}

			}

		}

	}

	/**
	 * Upper-cases with the device's default locale, as the suppressed lint warning notes, so
	 * results depend on the locale, for example for the Turkish dotted and dotless i.
	 */
	@SuppressLint("DefaultLocale")
	public void addUppercaseHeading(String labelText, boolean indent, boolean renderNow) {

		if ((labelText != null && labelText.length() != 0)) {

			TextView resultView = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			resultView.setLayoutParams(layoutParams);

			if (indent) {

				resultView.setPadding(sideMargin, smallSpacing, sideMargin, smallSpacing);

			} else {

				resultView.setPadding(sideMargin, smallSpacing, sideMargin, 0);
			}

			// The bold style is applied with a null typeface, so the system default family is used
			// rather than any family from a theme.
			resultView.setText(labelText.toUpperCase());
			resultView.setTypeface(null, Typeface.BOLD);
			resultView.setTextSize(18);
			resultView.setTextColor(accentColor);

			views.add(resultView);

			if (renderNow) {

				hasContent = true;
			}

		}

	}

	/**
	 * Same as addBodyText() but with a pixel font size and a background colour; with boldHeadings
	 * on, both extra parameters are ignored.
	 */
	@SuppressLint("DefaultLocale")
	public void addStyledText(String labelText, boolean indent, boolean renderNow, int fontSize, int backgroundColor) {

		if (labelText != null && labelText.length() != 0) {

			if (boldHeadings) {

				addUppercaseHeading(labelText, indent, renderNow);

			} else {

				TextView resultView = new TextView(context);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				resultView.setLayoutParams(layoutParams);

				if (indent) {

					resultView.setPadding(sideMargin, smallSpacing, sideMargin, smallSpacing);

				} else {

					resultView.setPadding(sideMargin, smallSpacing, sideMargin, 0);
				}

				resultView.setText(labelText);
				resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				resultView.setTextColor(this.accentColor);
				resultView.setBackgroundColor(backgroundColor);

				views.add(resultView);

				if (renderNow) {

					hasContent = true;
				}

			}

		}

	}

	/**
	 * Centred 18 sp text in the secondary text colour, otherwise styled like addSubheading().
	 */
	public void addCenteredHeading(String labelText, boolean renderNow) {

		if ((labelText != null && labelText.length() != 0)) {

			TextView resultView = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			resultView.setLayoutParams(layoutParams);

			resultView.setPadding(sideMargin, smallSpacing, sideMargin, smallSpacing);
			resultView.setText(labelText);
			resultView.setTextSize(18);
			resultView.setGravity(Gravity.CENTER);
			resultView.setTextColor(subTextColor);

			views.add(resultView);

			if (renderNow) {

				hasContent = true;
			}

		}

	}

	public void addSubheading(String labelText, boolean renderNow) {

		if (labelText != null && labelText.length() != 0) {

			TextView resultView = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			resultView.setLayoutParams(layoutParams);

			resultView.setPadding(sideMargin, smallSpacing, sideMargin, smallSpacing);
			resultView.setText(labelText);
			resultView.setTextSize(18);
			resultView.setTextColor(subTextColor);

			views.add(resultView);

			if (renderNow) {

				hasContent = true;
			}

		}

	}

	/**
	 * The padding is 16 dp left and 24 dp top only, so the title sits low and flush right on the
	 * action-bar coloured background in black text.
	 */
	public void addSectionTitle(String labelText, boolean renderNow) {

		if (labelText != null && labelText.length() != 0) {

			TextView resultView = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			resultView.setLayoutParams(layoutParams);

			resultView.setText(labelText);
			resultView.setPadding(AppUtils.dpToPx(16, context), AppUtils.dpToPx(24, context), 0, 0);
			resultView.setTextColor(Color.BLACK);
			resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));
			resultView.setBackgroundColor(context.getResources().getColor(R.color.actionBarBackground));

			views.add(resultView);

			if (renderNow) {

				hasContent = true;
			}

		}

	}

	/**
	 * Always sets hasContent, so a section whose only output is a parse error is still shown.
	 */
	public void addErrorText(String labelText) {

		if (labelText != null && labelText.length() != 0) {

			TextView resultView = new TextView(context);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			resultView.setLayoutParams(layoutParams);

			resultView.setPadding(sideMargin, smallSpacing, sideMargin, 0);
			resultView.setText(labelText);
			resultView.setTypeface(null, Typeface.BOLD);
			// The error colour is a fixed literal, not taken from resources or the resource store.
			resultView.setTextColor(0xFFD34836);

			views.add(resultView);

			hasContent = true;
		}

	}

	/**
	 * Parses content line by line into queued views. Plain lines collect in pendingText and are
	 * flushed through addText() before any directive, so text and directives keep their order.
	 * Lines come from splitting on "\n" only, so content with CRLF endings keeps a trailing "\r"
	 * on each line.
	 */
	public void renderContent(ContentHost contentHost, String content) {

		// Counts how many nested #if blocks are being skipped; lines are ignored while it is above
		// zero.
		int skipDepth = 0;
		String pendingText = "";

		if (content != null && content.length() != 0) {

			final String[] contentList = content.split("\n");

			for (String line : contentList) {

				// The HTML block is checked first, so inside it '=' lines, '#if' lines and the
				// rest are collected as HTML text rather than interpreted.
				if (pendingHtml != null) {

					if (line.startsWith("</html>")) {

						addHtmlText(pendingHtml);
						pendingHtml = null;

					} else {

						// Lines are joined with no separator, which HTML display copes with
						// because line breaks there come from tags.
						pendingHtml += line;

					}

				} else if (skipDepth > 0) {

					// Inside a skipped region, nested #if lines still raise the depth and #endif
					// lines lower it. For example, a false #if takes the depth to 1, a nested "#if
					// x" to 2, and two #endif lines bring it back to 0.
					if (line.length() > 0) {

						if (line.startsWith("#if")) {

							skipDepth++;
						}

					}

					if (line.length() > 0) {

						if (line.startsWith("#endif")) {

							skipDepth--;
						}

					}

				} else if (line != null && line.length() > 0) {

					if (line.startsWith("#endif")) {

						// An #endif outside a skipped block is ignored

					} else if (line.startsWith("#if")) {

						// Pending plain text is flushed before the condition is evaluated, so text
						// above the #if keeps its place even when the block is skipped.
						if (pendingText.length() > 0) {

							addText(pendingText);
							pendingText = "";
						}

						// The condition is the text after "#if". Only NOTEQUALIF starts skipping;
						// any other result lets the following lines render normally.
						ConditionResult evaluationResult = ConditionEvaluator.evaluate(context, line.substring(3));

						if (evaluationResult == ConditionResult.NOTEQUALIF) {

							skipDepth++;
						}

					} else if (line.startsWith("=")) {

						if (pendingText.length() > 0) {

							addText(pendingText);
							pendingText = "";
						}

						processDirective(line);

					} else if (line.startsWith("----")) {

						if (pendingText.length() > 0) {

							addText(pendingText);
							pendingText = "";
						}

						// An 's' anywhere in the line adds an indented divider before the regular
						// one, so "----s" gives both an indented divider and a plain divider.
						if (line.contains("s")) {

							addIndentedDivider();
						}

						// Reads number out of line if it exists
						StringBuilder stringBuilder = new StringBuilder();
						for (char c : line.toCharArray()) {

							if (Character.isDigit(c))
								stringBuilder.append(c);
						}

						String number = stringBuilder.toString();
						// With no digits a plain divider is added. Digits are gathered from
						// anywhere in the line, so "----1-2" gives flags 12, where bit 4 is set
						// and the result is a 1 dp accent-coloured divider.
						if (number.equals("") && number.length() <= 0) {

							addDivider();
						}

						else {

							addDividerWithSpacing(Integer.parseInt(number));
						}

					} else if (line.startsWith("*")) {

						if (pendingText.length() > 0) {

							addText(pendingText);
							pendingText = "";
						}

						// "*#*" numbers the item, "*x*" uses x as its label
						if (line.length() > 3) {

							if (line.charAt(2) == '*') {

								if (line.charAt(1) == '#') {

									sectionCount++;
									addLabeledText(line.substring(3), Integer.toString(sectionCount));

								} else {

									addLabeledText(line.substring(3), line.substring(1, 2));

								}

							} else {

								addLabeledText(line.substring(1), null);

							}

						} else {

							addLabeledText(line.substring(1), null);
						}

					} else if (line.startsWith("~link")) {

						if (pendingText.length() > 0) {

							addText(pendingText);
							pendingText = "";
						}

						// Each start position skips the tag plus one separator character: "~link"
						// is 5+1, "~heremap" is 8+1 and "~venue" is 6+1.
						addIconLink(contentHost, line, 6);

					} else if (line.startsWith("~heremap")) {

						if (pendingText.length() > 0) {

							addText(pendingText);
							pendingText = "";
						}

						addIconLink(contentHost, line, 9);

					} else if (line.startsWith("~venue")) {

						if (pendingText.length() > 0) {

							addText(pendingText);
							pendingText = "";
						}

						addIconLink(contentHost, line, 7);

					} else if (line.startsWith("~img")) {

						if (pendingText.length() > 0) {

							addText(pendingText);
							pendingText = "";
						}

						addImageHeader(line);

					} else if (line.startsWith("~mlink")) {

						if (pendingText.length() > 0) {

							addText(pendingText);
							pendingText = "";
						}

						addLocationCell(contentHost, line);

					} else if (line.startsWith("<html>")) {

						if (pendingText.length() > 0) {

							addText(pendingText);
							pendingText = "";
						}

						// Opens an HTML block; anything after "<html>" on the same line is
						// discarded, and collection starts with the next line.
						pendingHtml = "";

					} else {

						// Consecutive plain lines are joined with "\n" so they become a single
						// text view.
						if (pendingText.length() > 0) {

							pendingText += "\n" + line;

						} else {

							pendingText += line;
						}

					}

				} else {

					// An empty line adds a newline, so "A\n\nB" collects as "A", then "A\n", then
					// "A\n\nB", and keeps one blank line between the paragraphs.
					pendingText += "\n";
				}

			}

			// Trailing plain text is flushed at the end. An open <html> block is not flushed here
			// and stays in pendingHtml.
			if (pendingText.length() > 0) {

				addText(pendingText);
			}

		}

	}

	/**
	 * Format after "~img" and one separator: ratio~width~anchor~path, with an optional fifth field
	 * used as the content description. Any other field count adds nothing, and a number that fails
	 * to parse shows the trimmed line as error text.
	 */
	private void addImageHeader(String line) {

		try {

			// get rid of ~img at beginning
			line = line.substring(5);

			if (line.endsWith("\r")) {

				line = line.substring(0, line.length() - 1);
			}

			final String[] items = line.split("~");
			if (items.length == 4 || items.length == 5) {

				HeaderImageView imageView = new HeaderImageView(context);

				final float aspectRatio = Float.parseFloat(items[0]);
				imageView.setFormatRatio(aspectRatio);
				imageView.setFormatWidth(Float.parseFloat(items[1]));

				final int anchor = Integer.parseInt(items[2]);
				imageView.setLayoutRule(anchor);

				imageView.setPaddingSize(sideMargin);

				final String imagePath = items[3];

				if (items.length == 5) {

					imageView.setContentDescription(items[4]);
				}

				// The view is queued and marked as content before Picasso starts the asynchronous
				// load, so it takes its place in order and shows the placeholder until the image
				// arrives.
				addPendingView(imageView);

				Picasso.with(context).load(ApiUrls.imageBaseUrl + imagePath).placeholder(R.drawable.header_generic_2).into(imageView);

			}

		} catch (Exception ex) {

			addErrorText(line);
		}

	}

	/**
	 * Unlike queueView(), this marks the queue as having content, so the view is attached on the
	 * next render().
	 */
	public void addPendingView(View view) {

		views.add(view);
		hasContent = true;
	}

	/**
	 * Format after "~mlink" and one separator: cellType~templateId,moduleId. For example, "~mlink
	 * 3~12,45" binds cell type 3 for new MenuItem(45, 12), with the module id passed first. Any
	 * other shape adds nothing.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void addLocationCell(final ContentHost contentHost, String line) {

		String code;
		final int templateId, cellType;

		try {

			// get rid of ~mlink at beginning
			line = line.substring(7);
			final String[] items = line.split("~");

			if (items.length == 2) {

				// GET CELL TYPE
				cellType = Integer.parseInt(items[0]);

				code = items[1];

				// The "\r" of a CRLF line ending is removed before the id pair is split, otherwise
				// the module id would fail to parse.
				if (code.endsWith("\r")) {

					code = code.substring(0, code.length() - 1);
				}

				final String[] linkItems = code.split(",");

				if (linkItems.length == 2) {

					templateId = Integer.parseInt(linkItems[0]);

					// GET ITEM ID
					final int moduleId = Integer.parseInt(linkItems[1]);

					View resultView = ScheduleCells.bindListCell(context, new MenuItem(moduleId, templateId), cellType, sideMargin, false, false, null, null);

					resultView.setOnClickListener(new VenueClickListener(this, contentHost, templateId, moduleId));

					// Context.getDrawable needs API 21, so the foreground selector is used only
					// there and only for the two foreground-capable layouts; otherwise the
					// selector becomes the background.
					if (AppUtils.isApi21OrNewer() && (resultView instanceof ForegroundRelativeLayout || resultView instanceof ForegroundLinearLayout)) {

						if (resultView instanceof ForegroundRelativeLayout) {

							((ForegroundRelativeLayout) resultView).setForegroundSelector(context.getDrawable(R.drawable.list_selector));

						} else {

							((ForegroundLinearLayout) resultView).setForegroundSelector(context.getDrawable(R.drawable.list_selector));
						}

					} else {

						resultView.setBackgroundResource(R.drawable.list_selector);
					}

					views.add(resultView);

					hasContent = true;
				}

			}

		} catch (Exception ex) {

			addErrorText(line);
		}

	}

	/**
	 * Lets a caller force render() to attach views queued by queueView() or addHorizontalList(),
	 * which do not set the flag themselves.
	 */
	public void markHasContent() {

		hasContent = true;
	}

}
