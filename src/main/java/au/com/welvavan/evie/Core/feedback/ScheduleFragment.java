/*
 * Builds a schedule screen with one pager page per section, a tab strip in a custom header, and a
 * slide-in filter page. createHeader sets up resources, the header, the clear banner and the
 * filter page, and buildContent relies on all of them. buildContent reads the display settings,
 * bookmarks, attendance and profile links, loads the section → item → folder-child tree into
 * sections, and gathers the room, type, stream and category names that the filter page offers. The
 * filter page is built lazily by populateFilterPage. applyFilters rebuilds filteredSections from
 * the checked ids, the search text and the show-only flags, then has the pager adapter redraw.
 * onResume and the toggle methods keep the attendance map and bookmark keys in step after a
 * session changes.
 */
package au.com.welvavan.evie.Core.feedback;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ActionGroup;
import au.com.welvavan.evie.Core.base.ContentHost;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.CardLayouts;
import au.com.welvavan.evie.Models.FormatUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScheduleRepository;
import au.com.welvavan.evie.Models.ScreenCallbacks;
import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.menu.MenuItem;

import au.com.welvavan.gkofy17.R;

import au.com.welvavan.evie.Views.TabPageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps two trees: sections is the full tree loaded once per buildContent, and filteredSections is
 * the one rebuilt by the filter methods. Both are indexed by the same section position.
 */
public class ScheduleFragment extends ContentHost implements ViewPager.OnPageChangeListener, ScreenCallbacks {
    /**
     * Parsed from the item's string 7 in buildContent. It stays 0 when that string is not a valid
     * colour.
     */
    public int stripColour;
    /**
     * A bit set of flagBookmark, flagPreRegister and flagAttended, read by matchesFlags. 0 turns
     * the show-only filter off, and buildContent resets it to 0.
     */
    public int filterFlags;
    public ResourceStore resources;
    public int searchButtonColor;
    public String subtitle;
    public String description;
    /**
     * Maps a session module id to the ids of its categories, loaded for template 22. It has no
     * entry for a session without categories.
     */
    private HashMap<Integer, ArrayList<Integer>> categoryMap;
    public int greyColor;
    public int headerColor;
    public int headerTextColor;
    ArrayList<MenuItem> sections;
    ArrayList<MenuItem> filteredSections;
    /**
     * Holds the module id of every session found in buildContent, folder children included.
     * addUncategorised only takes categories from sessions listed here.
     */
    private ArrayList<Integer> uncategorisedIds;
    /**
     * Module id to metadata, from AttendanceChecker. It can be null when loading returns null, and
     * onResume replaces single entries in it.
     */
    HashMap<Integer, ItemMetadata> attendance;
    ViewPager pager;
    private SessionPagerAdapter pagerAdapter;
    RelativeLayout clearBanner;
    RelativeLayout filterPage;
    LinearLayout header;
    private TextView headerTitle;
    private LinearLayout filterView;
    private ScrollView filterScroll;
    EditText searchField;
    public int defaultCategoryId = 0;
    public int defaultCellType = 0;
    /**
     * Keys in "templateId,moduleId" form from the profileModuleLinks JSON. The pre-register flag
     * checks items against them.
     */
    ArrayList<String> moduleLinks = new ArrayList<>();
    /**
     * Bookmark keys in the same "templateId,moduleId" form. Every producer here formats ints in
     * decimal, so "%s" and "%d" give the same text.
     */
    ArrayList<String> selectedKeys = new ArrayList<>();
    ArrayList<BookmarkButton> showOnlyButtons = new ArrayList<>();
    public DisplayType displayType = DisplayType.TYPE;
    ExpandMode expandMode = ExpandMode.COLLAPSED;
    public ListMode listMode = ListMode.DEFAULT;
    public boolean showBookmarks = false;
    public boolean showAttended = false;
    public boolean showPreRegister = false;
    public boolean scanEnabled = false;
    public boolean showRoom = true;
    public boolean showStream = true;
    public boolean showSpeaker = true;
    public boolean showSubtitle = false;
    public String defaultSessionIcon;
    public String defaultGroupIcon;
    boolean expandPending = false;
    boolean filterOpen = false;
    /**
     * Filter label by linked id, one map per filter group. addMappedName fills them with the first
     * name seen for each id.
     */
    private HashMap<Integer, String> roomNames = new HashMap<>();
    private HashMap<Integer, String> typeNames = new HashMap<>();
    private HashMap<Integer, String> streamNames = new HashMap<>();
    private LinkedHashMap<Integer, String> categoryNames = new LinkedHashMap<>();
    /**
     * Checked ids for each filter group, handed to CheckChangeListener and read by applyFilters.
     * An empty list means that group does not filter.
     */
    ArrayList<Integer> roomIds = new ArrayList<>();
    ArrayList<Integer> typeIds = new ArrayList<>();
    ArrayList<Integer> streamIds = new ArrayList<>();
    ArrayList<Integer> categoryIds = new ArrayList<>();
    /**
     * Show-only bits for filterFlags; each one is a separate power of two, so they can be
     * combined.
     */
    public int flagBookmark = 1;
    public int flagPreRegister = 2;
    public int flagAttended = 4;
    /**
     * Checkbox indices (the running tags from addFilterSection) that populateFilterPage checks
     * again. checkBoxes maps the same indices to their boxes.
     */
    ArrayList<Integer> checkedIds = new ArrayList<>();
    HashMap<Integer, CheckBox> checkBoxes = new HashMap<>();
    HashMap<String, Boolean> flagStates = new HashMap<>();
    public boolean roundedIcons = false;
    /**
     * onResume compares this by reference against the rows of the visible list.
     */
    MenuItem selectedItem = null;
    private View.OnClickListener clearSelectionListener = new ClearSelectionListener(this);
    private View.OnClickListener uncheckAllListener = new UncheckAllListener(this);
    View.OnClickListener slideOutListener = new SlideOutClickListener(this);
    private View.OnClickListener slideInListener = new SlideInClickListener(this);
    private View.OnClickListener searchListener = new FilterClickListener(this);

    /**
     * Loads stored metadata for template 22 sessions. When some is found, ModelLoadTask is started
     * with the same map object.
     */
    private void loadAttendance() {
        attendance = AttendanceChecker.loadMetadata(getContext(), 22);
        if (attendance != null) {
            new ModelLoadTask(this, getContext(), attendance, 22).execute(new Void[0]);
        }
    }

    @Override
    protected boolean hasCustomHeader() {
        return true;
    }

    @Override
    public boolean handleBackPressed() {
        // With the filter page open, back closes it through the slide-out listener and is
        // consumed. That listener is called with a null view here.
        if (filterOpen) {
            slideOutListener.onClick(null);
            return true;
        }
        return false;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return super.createView(inflater);
    }

    /**
     * Builds the filter page only while its scroll view is empty, so later calls just restore the
     * checkbox states. Section order is: search, show only, rooms, display types, streams,
     * categories.
     */
    final void populateFilterPage() {
        if (filterScroll.getChildCount() == 0) {
            LinearLayout body = new LinearLayout(getContext());
            body.setOrientation(LinearLayout.VERTICAL);
            body.setBackgroundColor(getContext().getResources().getColor(R.color.actionBarBackground));
            body.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            filterScroll.addView(body);
            TextView txt = new TextView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = AppUtils.dpToPx(16, getContext());
            lp.topMargin = AppUtils.dpToPx(16, getContext());
            txt.setLayoutParams(lp);
            txt.setTextSize(20);
            txt.setText("Search");
            body.addView(txt);
            LinearLayout card = CardLayouts.createCard(getContext(), body);
            LinearLayout searchRow = new LinearLayout(getContext());
            searchRow.setOrientation(LinearLayout.HORIZONTAL);
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(AppUtils.dpToPx(16, getContext()), AppUtils.dpToPx(8, getContext()), AppUtils.dpToPx(16, getContext()), AppUtils.dpToPx(8, getContext()));
            searchRow.setLayoutParams(lp);
            ImageView searchImg = new ImageView(getContext());
            lp = new LayoutParams(AppUtils.dpToPx(24, getContext()), AppUtils.dpToPx(24, getContext()));
            lp.gravity = Gravity.CENTER_VERTICAL;
            searchImg.setLayoutParams(lp);
            searchImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_light));
            searchImg.setImageBitmap(ImageLoader.decodeTinted(getContext(), R.drawable.icon_search_light, greyColor));
            searchField = new EditText(getContext());
            searchField.setMaxLines(1);
            searchField.setSingleLine();
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = AppUtils.dpToPx(16, getContext());
            searchField.setLayoutParams(lp);
            searchRow.addView(searchImg);
            searchRow.addView(searchField);
            card.addView(searchRow);
            addShowOnlySection(body);
            // Gives each checkbox an index that is unique across sections. For example, with 3
            // rooms and 2 types, rooms take 0–2, types take 3–4, and streams start at 5.
            int runningIndex = 0;
            addFilterSection("Rooms", roomNames, roomIds, body, runningIndex);
            runningIndex += roomNames.size();
            addFilterSection("Display Types", typeNames, typeIds, body, runningIndex);
            runningIndex += typeNames.size();
            addFilterSection("Streams", streamNames, streamIds, body, runningIndex);
            runningIndex += streamNames.size();
            addFilterSection("Categories", categoryNames, categoryIds, body, runningIndex);
            RelativeLayout spacer = new RelativeLayout(getContext());
            spacer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            body.addView(spacer);
        }
        // Ids with no matching checkbox are skipped. Checking a box that was unchecked notifies
        // its CheckChangeListener.
        for (Integer checkedId : checkedIds) {
            if (checkBoxes.containsKey(checkedId)) {
                checkBoxes.get(checkedId).setChecked(true);
            }
        }
    }

    /**
     * Runs only while the banner has height. The animated value goes from 50dp down to 0 over 400
     * ms, and HeightUpdateListener receives each step.
     */
    final void hideClearBanner() {
        if (clearBanner.getHeight() > 0) {
            ValueAnimator slideAnimator = ValueAnimator.ofInt(AppUtils.dpToPx(50, getContext()), 0);
            slideAnimator.setDuration(400);
            slideAnimator.addUpdateListener(new HeightUpdateListener(this));
            slideAnimator.start();
        }
    }

    /**
     * Replaces the folder's children with its children of the given template, looked up by the
     * folder's own template and module ids.
     */
    private void loadChildren(MenuItem folder, int childTemplateId) {
        folder.children = EventStore.getChildren(getActivity(), folder.getTemplateId(), folder.getModuleId(), childTemplateId);
    }

    private void addMappedName(MenuItem item, int templateId, HashMap<Integer, String> names) {
        // An id of 0 means the item has no link for this template and is skipped. The stored name
        // is string 1 of the linked item, and the first one seen for an id is kept.
        int id = resources.getLinkForItem(item, templateId);
        if (id != 0 && !names.containsKey(id)) {
            names.put(id, resources.getString(templateId, id, 1));
        }
    }

    /**
     * Adds nothing when the map is empty. Rows follow the map's key order, which is insertion
     * order for categoryNames and unspecified for the plain HashMaps.
     */
    private void addFilterSection(String labelTitle, HashMap<Integer, String> labelMap, ArrayList<Integer> labelIds,
                                  LinearLayout container, int indexOffset) {
        int count = labelMap.keySet().size();
        if (count != 0) {
            TextView labelTxt = new TextView(getContext());
            labelTxt.setText(labelTitle);
            labelTxt.setTextSize(20);
            LayoutParams lc = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lc.leftMargin = AppUtils.dpToPx(16, getContext());
            lc.topMargin = AppUtils.dpToPx(16, getContext());
            labelTxt.setLayoutParams(lc);
            container.addView(labelTxt);
            LinearLayout categoriesCard = CardLayouts.createCard(getContext(), container);
            int index = 0;
            for (int labelId : labelMap.keySet()) {
                LinearLayout row = new LinearLayout(getContext());
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The first row gets an 8dp top margin and the last row an 8dp bottom margin, so a
                // single row gets both.
                if (index == 0) {
                    lp.topMargin = AppUtils.dpToPx(8, getContext());
                }
                if (index == count - 1) {
                    lp.bottomMargin = AppUtils.dpToPx(8, getContext());
                }
                row.setLayoutParams(lp);
                row.setOrientation(LinearLayout.HORIZONTAL);
                CheckBox cb = new CheckBox(getContext());
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = AppUtils.dpToPx(8, getContext());
                cb.setLayoutParams(lp);
                // The tag takes the current offset before the increment, and checkBoxes uses
                // offset - 1, so both hold the same index. With an offset of 5, the first box is
                // tagged and keyed 5.
                cb.setTag(indexOffset++);
                // The listener gets this group's id list and the label id, so a change in the box
                // reaches the list applyFilters reads.
                cb.setOnCheckedChangeListener(new CheckChangeListener(this, labelIds, labelId, cb));
                row.addView(cb);
                checkBoxes.put(indexOffset - 1, cb);
                TextView txt = new TextView(getContext());
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                txt.setLayoutParams(lp);
                txt.setText(labelMap.get(labelId));
                txt.setOnClickListener(new FilterLabelClickListener(this, cb));
                row.addView(txt);
                categoriesCard.addView(row);
                index++;
            }
        }
    }

    /**
     * Rebuilds filteredSections from sections and then redraws every page. The search text is
     * lowercased once so matchesSearch can compare it directly.
     */
    private void applyFilters(ArrayList<Integer> roomIds, ArrayList<Integer> categoryIds,
                              ArrayList<Integer> typeIds, ArrayList<Integer> streamIds, String searchText) {
        String lowerSearch = searchText.toLowerCase();
        filteredSections = new ArrayList<>();
        // Adds one empty shell per section first, so filteredSections keeps the same indices as
        // sections even when a section ends up empty.
        for (int i = 0; i < sections.size(); i++) {
            MenuItem section = new MenuItem(sections.get(i).getModuleId(), sections.get(i).getTemplateId());
            section.children = new ArrayList<>();
            filteredSections.add(section);
        }
        for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
            for (int itemIndex = 0; itemIndex < sections.get(sectionIndex).children.size(); itemIndex++) {
                // A matching session (template 22) directly in a section is added as the same
                // object.
                if (sections.get(sectionIndex).children.get(itemIndex).getTemplateId() == 22) {
                    MenuItem item = sections.get(sectionIndex).children.get(itemIndex);
                    if (matchesFilters(item, roomIds, categoryIds, typeIds, streamIds, lowerSearch)) {
                        filteredSections.get(sectionIndex).children.add(item);
                    }
                } else if (sections.get(sectionIndex).children.get(itemIndex).getTemplateId() == 23) {
                    MenuItem folder = new MenuItem(sections.get(sectionIndex).children.get(itemIndex).getModuleId(), sections.get(sectionIndex).children.get(itemIndex).getTemplateId());
                    folder.children = new ArrayList<>();
                    for (int childIndex = 0; childIndex < sections.get(sectionIndex).children.get(itemIndex).children.size(); childIndex++) {
                        MenuItem item = sections.get(sectionIndex).children.get(itemIndex).children.get(childIndex);
                        if (matchesFilters(item, roomIds, categoryIds, typeIds, streamIds, lowerSearch)) {
                            folder.children.add(new MenuItem(item.getModuleId(), item.getTemplateId()));
                        }
                    }
                    if (folder.children.size() > 0) {
                        filteredSections.get(sectionIndex).children.add(folder);
                    }
                }
            }
        }
        pagerAdapter.refreshAll();
    }

    /**
     * Collects category names from sessions of this schedule. The placeholder key 0 goes in just
     * before the first real category, so in the linked map it comes first, and only when some
     * category is added.
     */
    private void addUncategorised(LinkedHashMap<Integer, String> result) {
        boolean added = false;
        for (Map.Entry<Integer, ArrayList<Integer>> category : categoryMap.entrySet()) {
            for (int index = 0; index < category.getValue().size(); index++) {
                // The key is a session id and the values are its category ids. For example,
                // sessions 41 with [7, 9] and 42 with [9] give {0, 7, 9}, each name being string 1
                // of template 5.
                if (!result.containsKey(category.getValue().get(index)) && uncategorisedIds.contains(category.getKey())) {
                    if (!added) {
                        result.put(0, "uncategorised");
                        added = true;
                    }
                    result.put(category.getValue().get(index), resources.getString(5, category.getValue().get(index), 1));
                }
            }
        }
    }

    /**
     * A null or empty search matches everything. Otherwise the item's string 1 or string 7,
     * lowercased, must contain the text.
     */
    private boolean matchesSearch(MenuItem item, String lowerSearch) {
        if (lowerSearch == null || lowerSearch.length() == 0) {
            return true;
        }
        return resources.getStringForItem(item, 1).toLowerCase().contains(lowerSearch) || resources.getStringForItem(item, 7).toLowerCase().contains(lowerSearch);
    }

    /**
     * Combines the filter groups with AND and the ids inside a group with OR. A null or empty list
     * leaves its group out.
     */
    private boolean matchesFilters(MenuItem item, ArrayList<Integer> roomIds, ArrayList<Integer> categoryIds,
                                   ArrayList<Integer> typeIds, ArrayList<Integer> streamIds, String lowerSearch) {
        // The display-type check uses the item's link 506 and falls back to defaultCategoryId. For
        // example, with typeIds [3] and defaultCategoryId 3, an item without that link passes.
        int categoryId = resources.getLinkForItem(item, 506);
        if (categoryId == 0) {
            categoryId = defaultCategoryId;
        }
        // every check runs, even after one has already failed
        boolean matches = matchesFlags(item) &
                matchesSearch(item, lowerSearch) &
                ((streamIds == null || streamIds.size() == 0) || containsId(streamIds, resources.getLinkForItem(item, 505))) &
                ((typeIds == null || typeIds.size() == 0) || containsId(typeIds, categoryId)) &
                ((roomIds == null || roomIds.size() == 0) || containsId(roomIds, resources.getLinkForItem(item, 97))) &
                ((categoryIds == null || categoryIds.size() == 0) || matchesCategory(item.getModuleId(), categoryIds));
        return matches;
    }

    /**
     * The reverse of hideClearBanner. It runs only while the banner has no height, growing it from
     * 0 to 50dp over 400 ms.
     */
    final void showClearBanner() {
        if (clearBanner.getHeight() <= 0) {
            ValueAnimator slideAnimator = ValueAnimator.ofInt(0, AppUtils.dpToPx(50, getContext()));
            slideAnimator.setDuration(400);
            slideAnimator.addUpdateListener(new ExpandHeightListener(this));
            slideAnimator.start();
        }
    }

    private void addShowOnlySection(LinearLayout container) {
        // The attended and pre-register buttons also need a logged-in profile. Buttons are
        // appended to showOnlyButtons, which buildContent clears.
        if (showBookmarks) {
            showOnlyButtons.add(new BookmarkButton(this, resources.getLabel(12), R.drawable.icon_bookmark, flagBookmark));
        }
        if (showAttended && resources.hasLoggedInProfile()) {
            showOnlyButtons.add(new BookmarkButton(this, resources.getLabel(64), R.drawable.icon_attended, flagAttended));
        }
        if (showPreRegister && resources.hasLoggedInProfile()) {
            showOnlyButtons.add(new BookmarkButton(this, resources.getLabel(127), R.drawable.icon_pre_register, flagPreRegister));
        }
        if (showOnlyButtons.size() != 0) {
            TextView labelTxt = new TextView(getContext());
            labelTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.subheaderTextTitle));
            labelTxt.setText("Show only");
            LayoutParams lc = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lc.leftMargin = AppUtils.dpToPx(16, getContext());
            lc.topMargin = AppUtils.dpToPx(16, getContext());
            labelTxt.setLayoutParams(lc);
            container.addView(labelTxt);
            LinearLayout showOnlyCard = CardLayouts.createCard(getContext(), container);
            // Pick the column count that leaves fewer empty cells in the last row, with four
            // winning a tie. With one to three buttons this always gives three columns. For
            // example, two buttons leave one blank cell in three columns against two in four, so
            // three columns with one spacer.
            int blanksOfThree = 3 - (showOnlyButtons.size() % 3);
            int blanksOfFour = 4 - (showOnlyButtons.size() % 4);
            if (showOnlyButtons.size() % 3 == 0) {
                blanksOfThree = 0;
            }
            if (showOnlyButtons.size() % 4 == 0) {
                blanksOfFour = 0;
            }
            int columns;
            if (blanksOfFour <= blanksOfThree) {
                columns = 4;
            } else {
                columns = 3;
            }
            // Rows round up. For example, 5 buttons give 1 blank in three columns against 3 in
            // four, so three columns and two rows, with index 5 filled by a spacer.
            int rows = (int) Math.ceil(((double) showOnlyButtons.size()) / ((double) columns));

            for (int r = 0; r < rows; r++) {
                LinearLayout row = new LinearLayout(getContext());
                row.setBackgroundColor(Color.WHITE);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // The weight sum equals the column count, and every cell, spacer or button, takes
                // weight 1.
                row.setWeightSum(columns);
                for (int c = 0; c < columns; c++) {
                    int index = (r * columns) + c;
                    if (index >= showOnlyButtons.size()) {
                        RelativeLayout emptySpace = new RelativeLayout(getContext());
                        LayoutParams p = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                        p.weight = 1.0f;
                        p.leftMargin = AppUtils.dpToPx(8, getContext());
                        p.rightMargin = AppUtils.dpToPx(8, getContext());
                        p.topMargin = AppUtils.dpToPx(8, getContext());
                        emptySpace.setLayoutParams(p);
                        row.addView(emptySpace);
                    } else {
                        row.addView(showOnlyButtons.get(index).createView());
                    }
                }
                showOnlyCard.addView(row);
            }
        }
    }

    /**
     * Passes when no flag is set, or when the item meets at least one of the set flags. For
     * example, with filterFlags 3, a bookmarked item passes even if it is not in moduleLinks.
     */
    private boolean matchesFlags(MenuItem item) {
        if (filterFlags == 0) {
            return true;
        }
        if ((filterFlags & flagPreRegister) == flagPreRegister
                && moduleLinks.contains(String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId()))) {
            return true;
        }
        if ((filterFlags & flagBookmark) == flagBookmark
                && selectedKeys.contains(String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId()))) {
            return true;
        }
        // The attended flag needs both an entry in attendance and that entry marked attended.
        return (filterFlags & flagAttended) == flagAttended && attendance.containsKey(item.getModuleId())
                && attendance.get(item.getModuleId()).attended;
    }

    @Override
    public void buildContent(RelativeLayout contentContainer) {
        // The time taken to build is logged at the end.
        long start = System.currentTimeMillis();
        loadAttendance();
        categoryMap = ResourceStore.loadMultilinks(getContext(), 22);
        ArrayList<MenuItem> bookmarks = ScheduleRepository.getBookmarks(getContext(), 22);
        for (MenuItem bookmark : bookmarks) {
            selectedKeys.add(String.format(Locale.ENGLISH, "%s,%s", bookmark.getTemplateId(), bookmark.getModuleId()));
        }
        // Setting 2 controls bookmarks and setting 5506 pre-registration. Attendance has its own
        // switch for template 22.
        showBookmarks = resources.isSetting2(2);
        showPreRegister = resources.isSetting2(5506);
        showAttended = AttendanceChecker.isAttendanceEnabled(getActivity(), 22);
        // When the default display type's cell type (its string 3) is not a number, defaultCellType
        // keeps 0.
        try {
            // The default display type is the one linked from this schedule's own item through
            // 506.
            defaultCategoryId = resources.getLinkForItem(this, 506);
            defaultCellType = Integer.parseInt(resources.getString(506, defaultCategoryId, 3));
        } catch (Exception e) {
            Logger.logInfo(e.getMessage());
        }
        // The three modes are enum ordinals stored as strings 3, 4 and 6. They share one try, so
        // if an earlier one fails to parse or is out of range, the later ones keep their current
        // values too.
        try {
            displayType = DisplayType.values()[Integer.parseInt(resources.getStringForItem(this, 3))];
            expandMode = ExpandMode.values()[Integer.parseInt(resources.getStringForItem(this, 4))];
            listMode = ListMode.values()[Integer.parseInt(resources.getStringForItem(this, 6))];
        } catch (Exception e) {
            Logger.logInfo(e.getMessage());
        }
        roundedIcons = resources.isEnabledForItem(this, 5);
        scanEnabled = resources.isEnabledForItem(this, 8);
        showRoom = resources.isEnabledForItem(this, 9);
        showSpeaker = resources.isEnabledForItem(this, 10);
        showStream = resources.isEnabledForItem(this, 11);
        defaultSessionIcon = resources.getImageForItem(this, 2);
        defaultGroupIcon = resources.getImageForItem(this, 3);
        subtitle = resources.getString(getTemplateId(), getModuleId(), 2);
        description = resources.getString(getTemplateId(), getModuleId(), 3);
        try {
            stripColour = Color.parseColor(FormatUtils.withHash(resources.getString(getTemplateId(), getModuleId(), 7)));
        } catch (Exception e) {
            // an invalid colour leaves the strip colour unset
        }
        // Each entry's templateId and moduleId form a key. Malformed JSON stops at the failing
        // entry, and keys already added stay.
        String links = resources.getStringByKey("profileModuleLinks");
        if (!TextUtils.isEmpty(links)) {
            try {
                JSONArray linkArray = new JSONArray(links);
                for (int i = 0; i < linkArray.length(); i++) {
                    JSONObject link = linkArray.getJSONObject(i);
                    moduleLinks.add(String.format(Locale.ENGLISH, "%s,%s", link.getString("templateId"), link.getString("moduleId")));
                }
            } catch (JSONException e) {
                Logger.logInfo(e.getMessage());
            }
        }
        TabPageIndicator tabs = new TabPageIndicator(getActivity());
        tabs.setTextPaintColor(resources.getColor(9));
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tabs.setBackgroundColor(resources.getColor(8));
        tabs.setLayoutParams(rp);
        // Moves the header's side padding onto its current children and keeps its top padding. The
        // tabs, added after this loop, then run edge to edge.
        int pad = header.getPaddingLeft();
        header.setPadding(0, header.getPaddingTop(), 0, 0);
        for (int i = 0; i < header.getChildCount(); i++) {
            header.getChildAt(i).setPadding(pad, 0, pad, 0);
        }
        header.addView(tabs);
        // Sections are template 20 children under parentGroupIndex, filtered to template 21. Each
        // section then gets its template 21 children.
        sections = EventStore.getChildren(getActivity(), 20, parentGroupIndex, 21);
        uncategorisedIds = new ArrayList<>();
        int sectionIndex = 0;
        while (sectionIndex < sections.size()) {
            MenuItem section = sections.get(sectionIndex);
            ArrayList<MenuItem> items = EventStore.getChildren(getActivity(), 21, sections.get(sectionIndex).getModuleId());
            section.children = items;
            for (int j = 0; j < items.size(); j++) {
                // Folders get their template 22 children loaded. Every other item is handled as a
                // session here, whatever its template.
                if (items.get(j).getTemplateId() == 23) {
                    loadChildren(items.get(j), 22);
                    for (int k = 0; k < items.get(j).children.size(); k++) {
                        uncategorisedIds.add(items.get(j).children.get(k).getModuleId());
                        addMappedName(items.get(j).children.get(k), 97, roomNames);
                        addMappedName(items.get(j).children.get(k), 506, typeNames);
                        addMappedName(items.get(j).children.get(k), 505, streamNames);
                    }
                } else {
                    uncategorisedIds.add(items.get(j).getModuleId());
                    addMappedName(items.get(j), 97, roomNames);
                    addMappedName(items.get(j), 506, typeNames);
                    addMappedName(items.get(j), 505, streamNames);
                }
            }
            sectionIndex++;
        }
        addUncategorised(categoryNames);
        // A page built again (back from a session) shows every session, so its filter starts empty.
        checkedIds.clear();
        roomIds.clear();
        typeIds.clear();
        streamIds.clear();
        categoryIds.clear();
        showOnlyButtons.clear();
        filterFlags = 0;
        // A new list holding the same section objects, so it starts with every session shown.
        filteredSections = new ArrayList<>(sections);
        pager = new ViewPager(getContext());
        // The adapter is given one page per section.
        pagerAdapter = new SessionPagerAdapter(this, getContext(), sections.size());
        pager.setAdapter(pagerAdapter);
        // The pager fills the space between the header and, when shown, the footer.
        rp.addRule(RelativeLayout.BELOW, header.getId());
        if (actionGroup.showFooter && footerId != 0) {
            rp.addRule(RelativeLayout.ABOVE, footerId);
        }
        pager.setLayoutParams(rp);
        contentContainer.addView(pager);
        // Opens on the first section whose string 2 equals today's date in yyyy-MM-dd form,
        // ignoring case. Without a match the pager stays on its first page.
        String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        try {
            // A failure in linking the tabs is logged, and the pager stays in place without them.
            tabs.setViewPager(pager);
            tabs.setOnPageChangeListener(this);
        } catch (Exception e) {
            Logger.logInfo(e.getMessage());
        }
        sectionIndex = 0;
        while (sectionIndex < sections.size()) {
            if (resources.getStringForItem(sections.get(sectionIndex), 2).equalsIgnoreCase(todayDate)) {
                pager.setCurrentItem(sections.indexOf(sections.get(sectionIndex)));
                break;
            }
            sectionIndex++;
        }
        // With no sections the filter control stays in the layout but is invisible and ignores
        // clicks.
        if (sections.size() == 0) {
            filterView.setVisibility(View.INVISIBLE);
            filterView.setOnClickListener(null);
        }
        // The filter page, hidden since createHeader, is attached here.
        rootLayout.addView(filterPage);
        Logger.logInfo(String.valueOf(System.currentTimeMillis() - start));
    }

    @Override
    public boolean isSwipeArea(MotionEvent event) {
        boolean validScroll = false;
        // A touch counts as a swipe only when the pager exists and has at least two pages.
        if (!(pager == null || pager.getAdapter().getCount() < 2)) {
            int[] location = new int[2];
            pager.getLocationOnScreen(location);
            if (new RectF(location[0], location[1], location[0] + pager.getRight(), pager.getBottom()).contains(event.getX(), event.getY())) {
                validScroll = true;
            }
        }
        return validScroll;
    }

    @Override
    public void setPosition(int position) {
        this.pageIndex = position;
    }

    @Override
    public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The fragment registers itself with the tabs for page changes but does nothing with them.
     */
    @Override
    public void onPageSelected(int page) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current page's list is found by its "expandList" + page tag. Only visible rows are
        // checked, so a selected session scrolled out of view is not refreshed.
        if (pager != null) {
            ExpandableListView list = (ExpandableListView) pager.findViewWithTag("expandList" + pager.getCurrentItem());
            if (list != null) {
                int start = list.getFirstVisiblePosition();
                int end = list.getLastVisiblePosition();
                for (int i = start; i <= end; i++) {
                    // The match is by reference. The child index is the position minus the first
                    // visible one: with rows 4–9 visible, position 6 is child 2.
                    if (selectedItem == list.getItemAtPosition(i) && selectedItem != null) {
                        View view = list.getChildAt(i - start);
                        // Passing the existing row view lets the adapter rebind it in place.
                        list.getAdapter().getView(i, view, list);
                        attendance.remove(selectedItem.getModuleId());
                        // Fresh metadata replaces the cached entry, and selectedKeys follows its
                        // bookmark state so the show-only filter sees the change.
                        attendance.put(selectedItem.getModuleId(), AttendanceChecker.loadMetadata(getContext(), selectedItem));
                        String itemKey = String.format(Locale.ENGLISH, "%d,%d", selectedItem.getTemplateId(), selectedItem.getModuleId());
                        if (attendance.get(selectedItem.getModuleId()).bookmarked) {
                            if (!selectedKeys.contains(itemKey)) {
                                selectedKeys.add(itemKey);
                            }
                        } else if (selectedKeys.contains(itemKey)) {
                            selectedKeys.remove(itemKey);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setActionGroup(ActionGroup action, int parentGroupindex) {
        this.actionGroup = action;
        this.parentGroupIndex = parentGroupindex;
        // Binds this fragment to the action's template and the given parent group index.
        bindContent(action.templateId, parentGroupindex);
    }

    /**
     * Adds the key when absent and removes it when present, using the same key form that
     * matchesFlags checks.
     */
    public void toggleSelectedKey(MenuItem item) {
        String key = String.format(Locale.ENGLISH, "%d,%d", item.getTemplateId(), item.getModuleId());
        if (selectedKeys.contains(key)) {
            selectedKeys.remove(key);
        } else {
            selectedKeys.add(key);
        }
    }

    /**
     * Bookmarks the session, or removes its bookmark, and tints the icon to match. Returns the new
     * state.
     */
    boolean toggleSelection(ImageView icon, MenuItem session, int onColour, int offColour) {
        // Metadata is loaded fresh each time and saved before the icon is tinted. Neither
        // selectedKeys nor the attendance map is touched here.
        ItemMetadata metadata = AttendanceChecker.loadMetadata(getContext(), session);
        metadata.bookmarked = !metadata.bookmarked;
        metadata.save(getContext());
        icon.setImageBitmap(ImageLoader.decodeTinted(getContext(), R.drawable.icon_bookmark, metadata.bookmarked ? onColour : offColour));
        return metadata.bookmarked;
    }

    /**
     * Shows every session again and folds the clear banner away. The refresh a folder asks for
     * when it expands (expandPending) only redraws the pages and keeps the filter.
     */
    void refreshSessions() {
        if (!expandPending) {
            filteredSections = new ArrayList<>(sections);
            hideClearBanner();
        }
        // The flag is cleared on every call, so only the refresh right after an expand keeps the
        // filter.
        expandPending = false;
        pagerAdapter.refreshAll();
    }

    void refreshFilteredSessions() {
        // Reads the search field, which exists only after populateFilterPage has run.
        applyFilters(roomIds, categoryIds, typeIds, streamIds, searchField.getText().toString());
        showClearBanner();
    }

    /**
     * Keeps the last filter applied on this schedule in the preferences. Null lists are stored
     * empty.
     */
    void saveFilterState(ArrayList<Integer> categories, ArrayList<Integer> streams, ArrayList<Integer> rooms,
                         ArrayList<Integer> types, String text) {
        try {
            JSONObject state = new JSONObject();
            state.put("categories", new JSONArray(categories == null ? new ArrayList<Integer>() : categories));
            state.put("streams", new JSONArray(streams == null ? new ArrayList<Integer>() : streams));
            state.put("rooms", new JSONArray(rooms == null ? new ArrayList<Integer>() : rooms));
            state.put("types", new JSONArray(types == null ? new ArrayList<Integer>() : types));
            state.put("text", text);
            // The key includes the module id, so each schedule keeps its own state. A null text
            // leaves the "text" key out of the JSON.
            AppUtils.putStringPreference(getContext(), "KEY_SCHEDULE_FILTER_" + getModuleId(), state.toString());
        } catch (JSONException e) {
            Logger.logInfo(e.getMessage());
        }
    }

    /**
     * True when the session's category list holds any checked value. A session with no list makes
     * the lookup throw, and that case is skipped.
     */
    public boolean matchesCategory(int itemId, ArrayList<Integer> checkedValues) {
        boolean notCategorised = false;
        int m = 0;
        while (m < checkedValues.size()) {
            try {
                if (categoryMap.get(itemId).contains(checkedValues.get(m))) {
                    return true;
                }
            } catch (Exception e) {
            }
            m++;
        }
        // Also true when the session has no categories at all and 0 (uncategorised) is checked.
        // For example, checked [0, 7] passes a session with no entry, and fails one with only [9].
        if (!(categoryMap.containsKey(itemId) || !checkedValues.contains(0))) {
            notCategorised = true;
        }
        return notCategorised;
    }

    public boolean containsId(ArrayList<Integer> ids, int itemId) {
        return ids.contains(itemId);
    }

    /**
     * Sets resources and builds the header, clear banner and filter page that buildContent uses
     * later. Colour 8 is the header background, 9 the header text and 11 the search button.
     */
    @Override
    protected boolean createHeader() {
        resources = ResourceStore.getInstance(getContext());
        searchButtonColor = resources.getColor(11);
        greyColor = Color.parseColor("#979797");
        headerColor = resources.getColor(8);
        headerTextColor = resources.getColor(9);
        View headerLayout = getActivity().getLayoutInflater().inflate(R.layout.schedule_header, null);
        header = (LinearLayout) headerLayout.findViewById(R.id.schedule_header);
        header.setBackgroundColor(ResourceStore.getInstance(getActivity()).getColor(8));
        headerTitle = (TextView) header.findViewById(R.id.schedule_header_title);
        headerTitle.setTextColor(ResourceStore.getInstance(getContext()).getColor(9));
        headerTitle.setText(resources.getString(getTemplateId(), getModuleId(), 1));
        filterView = (LinearLayout) header.findViewById(R.id.schedule_filter_view);
        ((TextView) filterView.findViewById(R.id.schedule_filter_view_text)).setTextColor(resources.getColor(9));
        ((TextView) filterView.findViewById(R.id.schedule_filter_view_text)).setText(resources.getLabel(128));
        filterView.setOnClickListener(slideInListener);
        ((ImageView) filterView.findViewById(R.id.schedule_filter_view_icon)).setImageBitmap(ImageLoader.decodeTinted(getContext(), R.drawable.icon_filter_v2, resources.getColor(9)));
        clearBanner = (RelativeLayout) headerLayout.findViewById(R.id.schedule_filter_banner);
        clearBanner.findViewById(R.id.schedule_filter_banner_clear_icon).setOnClickListener(clearSelectionListener);
        clearBanner.findViewById(R.id.schedule_filter_banner_clear_text).setOnClickListener(clearSelectionListener);
        filterPage = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.schedule_filter_page, null);
        filterScroll = (ScrollView) filterPage.findViewById(R.id.schedule_filter_page_scrollview);
        filterPage.setVisibility(View.GONE);
        ((TextView) filterPage.findViewById(R.id.schedule_filter_page_header_text)).setText(resources.getLabel(128));
        filterPage.findViewById(R.id.schedule_filter_page_clear).setOnClickListener(uncheckAllListener);
        filterPage.findViewById(R.id.schedule_filter_page_search_button).setOnClickListener(searchListener);
        // From API 19, the header's top padding grows by the status bar height plus 10dp, and the
        // filter page header by the status bar height. buildContent keeps this top padding.
        if (AppUtils.isApi19OrNewer()) {
            int shadow = AppUtils.dpToPx(10, getActivity());
            header.setPadding(0, shadow + AppUtils.getStatusBarHeight(getActivity()), 0, 0);
            ((RelativeLayout) filterPage.findViewById(R.id.schedule_filter_page_header)).setPadding(0, AppUtils.getStatusBarHeight(getActivity()), 0, AppUtils.dpToPx(16, getContext()));
        }
        filterPage.findViewById(R.id.schedule_filter_page_header).setBackgroundColor(headerColor);
        filterPage.findViewById(R.id.schedule_filter_page_search_button).setBackgroundColor(searchButtonColor);
        ((TextView) filterPage.findViewById(R.id.schedule_filter_page_header_text)).setTextColor(headerTextColor);
        ((TextView) filterPage.findViewById(R.id.schedule_filter_page_search_button_text)).setTextColor(Color.WHITE);
        ((TextView) filterPage.findViewById(R.id.schedule_filter_page_clear_text)).setTextColor(headerTextColor);
        ((ImageView) filterPage.findViewById(R.id.schedule_filter_page_clear_icon)).setImageBitmap(ImageLoader.decodeTinted(getContext(), R.drawable.remove, headerTextColor));
        rootLayout.addView(header);
        // buildContent places the pager below this id.
        headerId = header.getId();
        return true;
    }
}
