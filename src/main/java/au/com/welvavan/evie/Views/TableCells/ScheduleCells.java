/*
 * Builds the row views for schedule and general list screens from ResourceStore data.
 * createSessionCell chooses a layout from the cell type, reuses a recycled row only when its
 * Integer tag names that layout, and passes the row to bindSessionCell. bindSessionCell fills the
 * title, icon, time, bookmark, scan, stream, room and speaker parts through private helpers driven
 * by the ScheduleFragment's display flags, then sizes and colours the row by nesting level.
 * Attendance metadata is cached per module id in a map the caller owns, while tinted icon bitmaps
 * live in a static map shared by all calls. bindListCell separately inflates or reuses a row for a
 * numeric view type and fills it from store strings, with Picasso loading remote images, and
 * createEmptyStateView builds a standalone icon-and-message view.
 */
package au.com.welvavan.evie.Views.TableCells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.feedback.ScheduleFragment;
import au.com.welvavan.evie.Core.feedback.ListMode;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.RoundedTransformation;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.FormatUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ThumbnailCallback;
import au.com.welvavan.evie.Models.SimpleDate;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Locale;

public class ScheduleCells {

    public static int layoutMode = 0;
    public static int iconState = 0;

    /**
     * Entries are never removed, so each key keeps the first bitmap made for it for the life of
     * the class. A key must stand for one drawable and tint pair. A later call with the same key
     * but a different tint, such as a changed searchButtonColor, still gets the first bitmap.
     */
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    // Tinted icons are created once per cache key and reused for every cell
    private static Bitmap getCachedTintedBitmap(Context context, String cacheKey, int tintColor, int drawableResId) {
        // Presence is tested with containsKey rather than a null check on get. If decodeTinted
        // ever returns null, that null is stored and handed back for the key on every later call
        // instead of being decoded again. The map is a plain static HashMap shared by every call.
        Bitmap bitmap;
        if (bitmapCache.containsKey(cacheKey)) {
            bitmap = bitmapCache.get(cacheKey);
        } else {
            bitmap = ImageLoader.decodeTinted(context, drawableResId, tintColor);
            bitmapCache.put(cacheKey, bitmap);
        }
        return bitmap;
    }

    /**
     * Fills the given height at full parent width with a white, centred column holding an icon
     * above one line of text. hasFilters chooses both pieces: true gives the no-data drawable with
     * label 133, false gives the unable-to-load drawable with label 6, both labels read from
     * ResourceStore. The width argument feeds only the icon's pre-draw sizing, not the column
     * itself.
     */
    public static View createEmptyStateView(Context context, int width, int height, boolean hasFilters) {
        LinearLayout emptyLayout = new LinearLayout(context);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        emptyLayout.setBackgroundColor(Color.WHITE);
        emptyLayout.setGravity(Gravity.CENTER);
        emptyLayout.setClickable(false);

        ImageView emptyIcon = new ImageView(context);
        emptyIcon.setImageResource(hasFilters ? R.drawable.welvavan_no_data_schedule : R.drawable.welvavan_unable_to_load_schedule);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        emptyIcon.setLayoutParams(layoutParams);
        // The icon keeps WRAP_CONTENT params here. The only other sizing input this method
        // supplies is the 0.65 factor, passed with the given width and height to
        // ImageLoader.runOnPreDraw.
        ImageLoader.runOnPreDraw(emptyIcon, 0.65f, new int[]{width, height});

        TextView emptyText = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = AppUtils.dpToPx(16, context);
        emptyText.setLayoutParams(layoutParams);
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX.
        // Passing it as sp would scale it a second time by the font scale.
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));
        emptyText.setText(ResourceStore.getInstance(context).getLabel(hasFilters ? 133 : 6));

        emptyLayout.addView(emptyIcon);
        emptyLayout.addView(emptyText);

        return emptyLayout;
    }

    /**
     * Maps cellType to a layout and returns a bound row: 2 is key time, 3 is break, 4 is group,
     * and any other value is the default session row. convertView is reused only when it was
     * inflated from that same layout. Every returned row carries its layout id as an Integer tag,
     * which is what makes that reuse test possible on the next call.
     */
    public static View createSessionCell(Context context, LayoutInflater inflater,
                                          ScheduleFragment fragment,
                                          MenuItem item, HashMap<Integer, ItemMetadata> metadataCache,
                                          ViewGroup parent, View convertView,
                                          int cellType, boolean isChildLevel, boolean isExpanded,
                                          ThumbnailCallback bookmarkHandler) {
        int layoutResId;
        switch (cellType) {
            case 2:
                layoutResId = R.layout.schedule_session_key_time;
                break;
            case 3:
                layoutResId = R.layout.schedule_cell_break;
                break;
            case 4:
                layoutResId = R.layout.schedule_session_group;
                break;
            default:
                layoutResId = R.layout.schedule_session_default;
                break;
        }

        View view;
        try {
            // The tag check compares the recycled row's layout id with the one just chosen. A
            // break row offered for a cellType 2 position fails the test and falls through to a
            // fresh inflate below. A null tag, or a tag that is not an Integer, throws inside the
            // try, and the catch inflates a new row instead. The bind call sits inside the same
            // try, so an exception raised while binding the recycled row also ends in the catch,
            // which then inflates and binds a new row.
            if (convertView != null && ((Integer) convertView.getTag()).intValue() == layoutResId) {
                return bindSessionCell(context, convertView, item, metadataCache, fragment, bookmarkHandler, cellType, isChildLevel, isExpanded);
            }
        } catch (Exception e) {
            view = inflater.inflate(layoutResId, parent, false);
            // Stores the layout id on the new row so a later call can recognise it as reusable for
            // the same cellType.
            view.setTag(Integer.valueOf(layoutResId));
            return bindSessionCell(context, view, item, metadataCache, fragment, bookmarkHandler, cellType, isChildLevel, isExpanded);
        }

        // Reached when convertView is null or when its tag names a different layout.
        view = inflater.inflate(layoutResId, parent, false);
        view.setTag(Integer.valueOf(layoutResId));
        return bindSessionCell(context, view, item, metadataCache, fragment, bookmarkHandler, cellType, isChildLevel, isExpanded);
    }

    /**
     * Fills every part of one session row and returns the same view. Any findViewById may return
     * null because the four layouts hold different subsets of these ids, so most steps check for
     * null first. The title view is not checked and must exist in every layout. The icon
     * background must exist whenever the icon does, since its params are set alongside the icon's.
     */
    private static View bindSessionCell(Context context, View view,
                                          MenuItem item, HashMap<Integer, ItemMetadata> metadataCache,
                                          ScheduleFragment fragment, ThumbnailCallback bookmarkHandler,
                                          int cellType, boolean isChildLevel, boolean isExpanded) {
        TextView titleView = (TextView) view.findViewById(R.id.session_cell_title);
        TextView subtitleView = (TextView) view.findViewById(R.id.session_cell_subtitle);
        RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.session_parent);
        TextView roomView = (TextView) view.findViewById(R.id.session_cell_room);
        TextView speakerView = (TextView) view.findViewById(R.id.session_cell_speaker);
        TextView timeView = (TextView) view.findViewById(R.id.session_cell_time);
        ImageView iconView = (ImageView) view.findViewById(R.id.session_cell_icon);
        ImageView iconBg = (ImageView) view.findViewById(R.id.session_cell_icon_background);
        ImageView roomIcon = (ImageView) view.findViewById(R.id.session_cell_room_image);
        ImageView timeIcon = (ImageView) view.findViewById(R.id.session_cell_time_image);
        ImageView speakerIcon = (ImageView) view.findViewById(R.id.session_cell_speaker_image);
        ImageView bookmarkIcon = (ImageView) view.findViewById(R.id.session_cell_bookmark);
        View bookmarkView = view.findViewById(R.id.session_cell_bookmark_view);
        ImageView scanIcon = (ImageView) view.findViewById(R.id.session_cell_scanned);
        ImageView expandIcon = (ImageView) view.findViewById(R.id.session_cell_expand);
        RelativeLayout streamBg = (RelativeLayout) view.findViewById(R.id.session_cell_stream_background);
        TextView streamLabel = (TextView) view.findViewById(R.id.session_cell_stream);

        ItemMetadata metadata;
        // Metadata is cached per module id in the caller's map. The first bind of a module loads
        // it through AttendanceChecker and stores it, and every later bind of that module reuses
        // the stored object for as long as the caller keeps the map. The bookmark and attended
        // state shown here therefore change only if the caller clears or replaces the entry.
        if (metadataCache.containsKey(item.getModuleId())) {
            metadata = metadataCache.get(item.getModuleId());
        } else {
            metadata = AttendanceChecker.loadMetadata(context, item);
            metadataCache.put(item.getModuleId(), metadata);
        }

        // The helpers run first because their results drive the rest of the bind. loadSessionIcon
        // tells whether a placeholder is needed, the stream id chooses that placeholder's tint,
        // and the room and speaker ids decide which detail rows stay visible.
        bindSessionTitle(context, fragment, item, titleView, subtitleView);
        boolean needsPlaceholder = loadSessionIcon(context, fragment, iconView, item);
        setTimeText(fragment.resources, timeView, item);
        bindBookmarkButton(context, fragment, bookmarkIcon, bookmarkView, metadata, bookmarkHandler);
        bindScanIcon(context, fragment, scanIcon, metadata);
        int streamId = applyStreamBanner(fragment, fragment.resources, item, streamBg, streamLabel);
        int roomId = getRoomIdIfVisible(fragment, roomView, item);
        int speakerId = setSpeakerText(fragment, speakerView, item);

        if (timeIcon != null) {
            // Template 22 rows draw the clock in dark grey and all others draw it in white. The
            // two tints use separate cache keys, so both bitmaps live side by side in the shared
            // cache.
            if (item.getTemplateId() == 22) {
                timeIcon.setImageBitmap(getCachedTintedBitmap(context, "timeIconTint",
                        context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_time));
            } else {
                timeIcon.setImageBitmap(getCachedTintedBitmap(context, "timeIcon",
                        Color.WHITE, R.drawable.icon_time));
            }
        }

        if (roomIcon != null) {
            roomIcon.setImageBitmap(getCachedTintedBitmap(context, "roomIconTint",
                    context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_location));
        }

        if (speakerIcon != null) {
            speakerIcon.setImageBitmap(getCachedTintedBitmap(context, "speakerIconTint",
                    context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_speaker));
        }

        if (expandIcon != null) {
            expandIcon.setImageBitmap(getCachedTintedBitmap(context, "expandIconTint",
                    Color.WHITE, R.drawable.icon_expand));
        }

        // needsPlaceholder can only be true when iconView is non-null, because loadSessionIcon
        // returns false without an icon view, so the setImageBitmap calls below need no null
        // check. The cache key joins the drawable id with a tint suffix, which keeps the grey and
        // white versions of one drawable apart.
        if (needsPlaceholder) {
            int placeholderRes;
            // Only a top-level template 22 row gets blank_schedule. Child rows and every other
            // template get icon_concurrent.
            if (item.getTemplateId() == 22 && !isChildLevel) {
                placeholderRes = R.drawable.blank_schedule;
            } else {
                placeholderRes = R.drawable.icon_concurrent;
            }
            // The placeholder is grey when the item has no stream link or the row has cellType 2
            // or 3, and white otherwise. For example, a top-level template 22 row with stream id 7
            // and cellType 1 gets blank_schedule tinted white, while the same item in a cellType 2
            // row gets it in grey.
            if (streamId == 0 || cellType == 2 || cellType == 3) {
                iconView.setImageBitmap(getCachedTintedBitmap(context, placeholderRes + "_tint",
                        context.getResources().getColor(R.color.schedule_unselected_icon), placeholderRes));
            } else {
                iconView.setImageBitmap(getCachedTintedBitmap(context, placeholderRes + "_white", Color.WHITE, placeholderRes));
            }
        }

        // Both branches rewrite the row margin and the icon size, because a recycled row may last
        // have been bound at the other level. Child rows sit 8dp in, with a 36dp icon and no left
        // icon margin. Top-level rows have no row margin and a 48dp icon with a 16dp left margin.
        // All values go through AppUtils.dpToPx.
        if (parentLayout != null) {
            RelativeLayout.LayoutParams params;
            if (isChildLevel) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(AppUtils.dpToPx(8, context), 0, 0, 0);
                parentLayout.setLayoutParams(params);

                if (iconView != null) {
                    params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                    params.width = AppUtils.dpToPx(36, context);
                    params.height = AppUtils.dpToPx(36, context);
                    params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
                    iconView.setLayoutParams(params);
                    // The icon background shares the icon's params object, so its size and margins
                    // match the icon.
                    iconBg.setLayoutParams(params);
                }

                // Child rows take session_cell_background, which the code below expects to be a
                // LayerDrawable holding a GradientDrawable layer with the session_cell_strip id.
                // That layer is recoloured with the fragment's stripColour.
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.session_cell_background));

                try {
                    LayerDrawable layerDrawable = (LayerDrawable) view.getBackground();
                    // mutate gives this view its own drawable state, so setting the strip colour
                    // does not change other views built from the same resource.
                    layerDrawable.mutate();
                    GradientDrawable strip = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.session_cell_strip);
                    strip.setColor(fragment.stripColour);
                    strip.invalidateSelf();
                    layerDrawable.findDrawableByLayerId(R.id.session_cell_strip).invalidateSelf();
                } catch (Exception e) {
                    Logger.logMessage(e.getMessage());
                }
            } else {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                parentLayout.setLayoutParams(params);

                if (iconView != null) {
                    params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                    params.width = AppUtils.dpToPx(48, context);
                    params.height = AppUtils.dpToPx(48, context);
                    params.setMargins(AppUtils.dpToPx(16, context), params.topMargin, params.rightMargin, params.bottomMargin);
                    iconView.setLayoutParams(params);
                    iconBg.setLayoutParams(params);
                }

                // Top-level rows remove the concurrent session strip from the view tree rather
                // than hiding it.
                View stripView = view.findViewById(R.id.concurrent_session_strip);
                if (stripView != null) {
                    ((ViewGroup) view).removeView(stripView);
                }
            }
            // Runs after the level-specific layout, so the background and icon colours it sets are
            // the last ones applied.
            applyStripColors(fragment, parentLayout, iconBg, item, cellType);
        }

        // The room id comes back as 0 when the layout has no room view, when showRoom is off, or
        // when the item has no type 97 link. In each of those cases both the text and its icon are
        // hidden. Otherwise the text is string 1 of the type 97 record with that id, read here
        // rather than in getRoomIdIfVisible.
        if (roomIcon != null && roomView != null) {
            if (roomId == 0) {
                roomView.setVisibility(View.GONE);
                roomIcon.setVisibility(View.GONE);
            } else {
                roomIcon.setVisibility(View.VISIBLE);
                roomView.setVisibility(View.VISIBLE);
                roomView.setText(fragment.resources.getString(97, roomId, 1));
            }
        }

        // setSpeakerText has already written the text, so only visibility is handled here. When
        // the id is 0, the old text on a recycled row is left in place but hidden.
        if (speakerIcon != null && speakerView != null) {
            if (speakerId == 0) {
                speakerView.setVisibility(View.GONE);
                speakerIcon.setVisibility(View.GONE);
            } else {
                speakerIcon.setVisibility(View.VISIBLE);
                speakerView.setVisibility(View.VISIBLE);
            }
        }

        // Child rows register a new SessionPreDrawListener, holding the row and the fragment, on
        // each bind.
        if (isChildLevel) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnPreDrawListener(new SessionPreDrawListener(view, fragment));
        }

        // Only template 23 rows animate the expand arrow, over 300 ms. The arrow flips 180 degrees
        // about the X axis when expanded and goes back to 0 when collapsed. Because the targets
        // are absolute angles, rebinding a row in the state it already shows produces no visible
        // turn.
        if (item.getTemplateId() == 23 && expandIcon != null) {
            if (isExpanded) {
                expandIcon.animate().rotationX(180.0f).setDuration(300L).start();
            } else {
                expandIcon.animate().rotationX(0.0f).setDuration(300L).start();
            }
        }

        return view;
    }

    /**
     * Shows the stream banner only when the item has a type 505 link, both banner views exist and
     * showStream is on, and hides it otherwise. Its label is string 1 of the linked record, and
     * its colour is string 2 passed through FormatUtils.withHash and Color.parseColor. The stream
     * id is returned in every case, even when the banner stays hidden, because the caller uses it
     * to pick the placeholder tint.
     */
    private static int applyStreamBanner(ScheduleFragment fragment,
                                            ResourceStore resourceStore,
                                            MenuItem item, RelativeLayout bgLayout, TextView streamLabel) {
        int streamId = resourceStore.getLinkForItem(item, 505);
        if (streamId != 0 && bgLayout != null && streamLabel != null && fragment.showStream) {
            bgLayout.setVisibility(View.VISIBLE);
            try {
                // An unparseable colour is logged here and the banner keeps its default colour.
                int streamColor = Color.parseColor(FormatUtils.withHash(
                        resourceStore.getString(505, streamId, 2)));
                // mutate keeps the new colour on this banner only, not on other views that share
                // the same background resource.
                GradientDrawable shape = (GradientDrawable) bgLayout.getBackground().mutate();
                shape.setColor(streamColor);
                shape.invalidateSelf();
            } catch (Exception e) {
                Logger.logMessage(e.getMessage());
            }
            streamLabel.setText(resourceStore.getString(505, streamId, 1));
        } else if (bgLayout != null) {
            bgLayout.setVisibility(View.GONE);
        }
        return streamId;
    }

    /**
     * Returns the item's type 97 link id only when the layout has a room view and the fragment's
     * showRoom is set. It returns 0 in every other case, including a missing link.
     */
    private static int getRoomIdIfVisible(ScheduleFragment fragment, TextView roomView, MenuItem item) {
        if (roomView != null && fragment.showRoom) {
            int roomId = fragment.resources.getLinkForItem(item, 97);
            if (roomId != 0) {
                return roomId;
            }
        }
        return 0;
    }

    /**
     * Returns 0 without touching the view when the layout has no speaker view or showSpeaker is
     * off. Otherwise it returns the type 26 link id and, when that id is non-zero, writes string 1
     * of the record into the view. A zero id leaves any earlier text in place for the caller to
     * hide.
     */
    private static int setSpeakerText(ScheduleFragment fragment, TextView speakerView, MenuItem item) {
        if (speakerView == null || !fragment.showSpeaker) {
            return 0;
        }
        int speakerId = fragment.resources.getLinkForItem(item, 26);
        if (speakerId != 0) {
            speakerView.setText(fragment.resources.getString(26, speakerId, 1));
        }
        return speakerId;
    }

    /**
     * Colours the row background and the icon background from the item's type 506 and type 505
     * links. Rows of cellType 2 or 3 paint the level colour behind the whole row and leave the
     * icon background white. All other rows paint the stream colour behind the icon and leave the
     * row background untouched, apart from template 23 rows.
     */
    private static void applyStripColors(ScheduleFragment fragment,
                                            View parentView, ImageView iconBgView,
                                            MenuItem item, int cellType) {
        // The icon background stays white unless the cellType branch below replaces it with the
        // stream colour.
        int iconBgColor = Color.WHITE;
        int levelId = fragment.resources.getLinkForItem(item, 506);
        int streamId = fragment.resources.getLinkForItem(item, 505);
        int levelColor = Color.WHITE;
        int streamColor;

        // Only template 22 takes level and stream colours; every other template stays white. If a
        // parse fails, the stream colour falls back to white. The level colour keeps whatever was
        // set before the failure, which is white if the level parse itself threw.
        try {
            if (item.getTemplateId() != 22) {
                streamColor = Color.WHITE;
                levelColor = Color.WHITE;
            } else {
                levelColor = levelId != 0 ? Color.parseColor(FormatUtils.withHash(
                        fragment.resources.getString(506, levelId, 2))) : Color.WHITE;
                streamColor = streamId != 0 ? Color.parseColor(FormatUtils.withHash(
                        fragment.resources.getString(505, streamId, 2))) : Color.WHITE;
            }
        } catch (Exception e) {
            Logger.logMessage(e.getMessage());
            streamColor = Color.WHITE;
        }

        // This runs before the cellType check, so for cellType 2 or 3 the level colour set below
        // replaces stripColour. For a non-22 template that level colour is white.
        if (item.getTemplateId() == 23) {
            parentView.setBackgroundColor(fragment.stripColour);
        }

        // For a template 22 item whose colour strings parse, cellType 1 puts the stream colour
        // behind the icon. cellType 2 instead puts the level colour behind the row and keeps the
        // icon background white.
        if (cellType != 2 && cellType != 3) {
            iconBgColor = streamColor;
        } else {
            parentView.setBackgroundColor(levelColor);
        }

        try {
            // Any failure here is swallowed without logging, leaving the icon background as it
            // was. Examples are an icon background that is not a GradientDrawable, or a null
            // iconBgView.
            GradientDrawable iconShape = (GradientDrawable) iconBgView.getBackground().mutate();
            iconShape.setColor(iconBgColor);
            // When roundedIcons is off, the corners are squared. When it is on, the radius is left
            // at whatever the drawable already has.
            if (!fragment.roundedIcons) {
                iconShape.setCornerRadius(0.0f);
            }
            iconShape.invalidateSelf();
        } catch (Exception e) {
        }
    }

    // Returns true when no icon name was found, so the caller draws a placeholder bitmap
    private static boolean loadSessionIcon(Context context,
                                            ScheduleFragment fragment,
                                            ImageView iconView, MenuItem item) {
        // The lookup runs before the null check on iconView, so it happens even when no icon can
        // be shown.
        String iconToken = fragment.resources.getImageForItem(item, 2);

        // With no icon view there is no load and the method returns false, so the caller also
        // skips the placeholder step.
        if (iconView == null) {
            return false;
        }

        String iconUrl;

        // The source is chosen in this order. Template 23 rows use the group default. Otherwise,
        // when flag 6 is enabled for the item, the linked speaker's image is used with no
        // fallback. Otherwise a non-empty own image token wins, and only without one does listMode
        // decide.
        if (item.getTemplateId() == 23) {
            iconUrl = fragment.defaultGroupIcon;
        } else {
            if (fragment.resources.isEnabledForItem(item, 6)) {
                int speakerId = fragment.resources.getLinkForItem(item, 26);
                iconUrl = fragment.resources.getImage(26, speakerId, 1);
            } else if (iconToken == null || iconToken.length() <= 0) {
                // In TYPE, STREAM and FEATURESPEAKER modes the image comes from the linked 506,
                // 505 or 26 record. It falls back to defaultSessionIcon when there is no link or
                // the linked image is null or empty.
                if (fragment.listMode == ListMode.TYPE) {
                    int levelId = fragment.resources.getLinkForItem(item, 506);
                    if (levelId == 0) {
                        iconUrl = fragment.defaultSessionIcon;
                    } else {
                        iconUrl = fragment.resources.getImage(506, levelId, 1);
                        if (iconUrl == null || iconUrl.length() == 0) {
                            iconUrl = fragment.defaultSessionIcon;
                        }
                    }
                } else if (fragment.listMode == ListMode.STREAM) {
                    int streamId = fragment.resources.getLinkForItem(item, 505);
                    if (streamId == 0) {
                        iconUrl = fragment.defaultSessionIcon;
                    } else {
                        iconUrl = fragment.resources.getImage(505, streamId, 1);
                        if (iconUrl == null || iconUrl.length() == 0) {
                            iconUrl = fragment.defaultSessionIcon;
                        }
                    }
                } else if (fragment.listMode == ListMode.FEATURESPEAKER) {
                    int speakerId = fragment.resources.getLinkForItem(item, 26);
                    if (speakerId == 0) {
                        iconUrl = fragment.defaultSessionIcon;
                    } else {
                        iconUrl = fragment.resources.getImage(26, speakerId, 1);
                        if (iconUrl == null || iconUrl.length() == 0) {
                            iconUrl = fragment.defaultSessionIcon;
                        }
                    }
                } else if (item.getTemplateId() == 22) {
                    iconUrl = fragment.defaultSessionIcon;
                } else {
                    iconUrl = fragment.defaultGroupIcon;
                }
            } else {
                iconUrl = iconToken;
            }
        }

        // Every URL is the image base, then a t_ prefix, then the chosen token, with
        // blank_schedule shown while Picasso loads. Rounded mode adds RoundedTransformation to the
        // same request.
        if (fragment.roundedIcons) {
            Picasso.with(context).load(ApiUrls.imageBaseUrl + "t_" + iconUrl).transform(new RoundedTransformation()).placeholder(R.drawable.blank_schedule).into(iconView);
        } else {
            Picasso.with(context).load(ApiUrls.imageBaseUrl + "t_" + iconUrl).placeholder(R.drawable.blank_schedule).into(iconView);
        }

        // True only when the chosen token is null or empty. Examples are a flag-6 item whose
        // speaker has no image, or an empty default icon on the fragment.
        return iconUrl == null || iconUrl.length() == 0;
    }

    /**
     * Leaves the row unchanged when the layout has no time view. Otherwise the text is whatever
     * FormatUtils.formatEventRange builds from the item and the store.
     */
    private static void setTimeText(ResourceStore resourceStore,
                                            TextView timeView, MenuItem item) {
        if (timeView != null) {
            timeView.setText(FormatUtils.formatEventRange(item, resourceStore));
        }
    }

    /**
     * Writes string 1 of the item as the title. The subtitle, string 7, shows only when it is
     * non-empty and showSubtitle is on. The title's bottom margin is then 0, and it becomes 8dp
     * when the subtitle is hidden. The margin is changed on the existing params object rather than
     * through setLayoutParams.
     */
    private static void bindSessionTitle(Context context, ScheduleFragment fragment,
                                            MenuItem item,
                                            TextView titleView, TextView subtitleView) {
        titleView.setText(fragment.resources.getStringForItem(item, 1));

        if (subtitleView != null) {
            String subtitle = fragment.resources.getStringForItem(item, 7);
            if (!TextUtils.isEmpty(subtitle) && fragment.showSubtitle) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(subtitle);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                params.bottomMargin = 0;
            } else {
                subtitleView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                params.bottomMargin = AppUtils.dpToPx(8, context);
            }
        }
    }

    /**
     * The attended icon is hidden unless scanEnabled is set and AttendanceChecker reports
     * attendance enabled for 22. When shown, it is tinted with the fragment's searchButtonColor
     * when the metadata says attended, and dark grey when not.
     */
    private static void bindScanIcon(Context context, ScheduleFragment fragment,
                                        ImageView scanView, ItemMetadata metadata) {
        if (scanView != null) {
            if (fragment.scanEnabled && AttendanceChecker.isAttendanceEnabled(context, 22)) {
                if (metadata.attended) {
                    scanView.setImageBitmap(getCachedTintedBitmap(context, "scanIconTint", fragment.searchButtonColor, R.drawable.icon_attended));
                } else {
                    scanView.setImageBitmap(getCachedTintedBitmap(context, "scanIcon",
                            context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_attended));
                }
            } else {
                scanView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With showBookmarks off, both the icon and its touch area are hidden. Otherwise the icon is
     * tinted by bookmarked state, and the touch area gets a new BookmarkClickListener holding the
     * handler and the icon. setOnClickListener replaces any listener a recycled row carried from
     * its previous item.
     */
    private static void bindBookmarkButton(final Context context, ScheduleFragment fragment,
                                              ImageView bookmarkIcon, View bookmarkView,
                                              ItemMetadata metadata, final ThumbnailCallback bookmarkHandler) {
        if (bookmarkIcon != null && bookmarkView != null) {
            if (!fragment.showBookmarks) {
                bookmarkIcon.setVisibility(View.GONE);
                bookmarkView.setVisibility(View.GONE);
            } else {
                if (metadata.bookmarked) {
                    bookmarkIcon.setImageBitmap(getCachedTintedBitmap(context, "bookmarkIconTint", fragment.searchButtonColor, R.drawable.icon_bookmark));
                } else {
                    bookmarkIcon.setImageBitmap(getCachedTintedBitmap(context, "bookmarkIcon",
                            context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_bookmark));
                }

                bookmarkView.setOnClickListener(new BookmarkClickListener(bookmarkHandler, bookmarkIcon));
            }
        }
    }

    /**
     * Binds one generic list row for a numeric viewType. Each case inflates its own layout only
     * when convertView is null and otherwise reuses convertView unchecked. The caller must
     * therefore pass a row inflated for the same viewType and tracking setting, since ids are
     * looked up as if the layout matches. Text comes from ResourceStore strings keyed by the
     * item's template and module ids, and remote images come from ApiUrls.imageBaseUrl through
     * Picasso.
     */
    public static View bindListCell(Context context, MenuItem item, int viewType,
                                     int padding, boolean hasTrackingIcon, boolean isTracked,
                                     View convertView, ViewGroup parent) {
        ResourceStore resourceStore = ResourceStore.getInstance(context);

        switch (viewType) {
            case 100:
            case 102:
            case 103:
            // Types 100, 102, 103 and 104 share the thumbnail two-line layout, with or without a
            // tracking icon as chosen at inflate time. The subtitle is string 3 for 103 and string
            // 2 for the rest, and 104 always hides it.
            case 104: {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (hasTrackingIcon) {
                        convertView = inflater.inflate(R.layout.list_t2l_tracking, parent, false);
                    } else {
                        convertView = inflater.inflate(R.layout.list_t2l, parent, false);
                    }
                }
                TextView title = (TextView) convertView.findViewById(R.id.list_title);
                title.setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 1));

                TextView subtitle = (TextView) convertView.findViewById(R.id.list_subtitle);
                // Visibility is reset to VISIBLE before the check below, so a recycled row whose
                // subtitle was hidden for a previous item shows it again when this item has one.
                subtitle.setVisibility(View.VISIBLE);
                if (viewType == 103) {
                    subtitle.setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 3));
                } else {
                    subtitle.setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 2));
                }

                if (TextUtils.isEmpty(subtitle.getText()) || viewType == 104) {
                    subtitle.setVisibility(View.GONE);
                }

                String iconUrl = resourceStore.getImage(item.getTemplateId(), item.getModuleId(), 1);
                ImageView listImage = (ImageView) convertView.findViewById(R.id.list_image);
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) listImage.getLayoutParams();

                // The blank thumbnail is set first, so a recycled row does not keep the previous
                // item's image when this item has no image token.
                listImage.setImageResource(R.drawable.blank_thumbnail);
                if (iconUrl != null && iconUrl.length() > 0) {
                    Picasso.with(context)
                            .load(ApiUrls.imageBaseUrl + "t_" + iconUrl)
                            .placeholder(R.drawable.blank_thumbnail)
                            .into((ImageView) convertView.findViewById(R.id.list_image));
                }

                // The tracking icon is set only when hasTrackingIcon is true, matching the
                // tracking layout inflated above.
                if (hasTrackingIcon) {
                    if (isTracked) {
                        ((ImageView) convertView.findViewById(R.id.list_tracking)).setImageResource(R.drawable.icon_tracking);
                    } else {
                        ((ImageView) convertView.findViewById(R.id.list_tracking)).setImageResource(R.drawable.icon_tracking_off);
                    }
                }
                break;
            }

            // YouTube rows take the video id from string 110 and load its thumbnail from the
            // public YouTube thumbnail host, not from imageBaseUrl. Title and description are
            // strings 1 and 2 of the item.
            case 110: {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.list_t2l_youtube, parent, false);
                }
                TextView youtubeTitle = (TextView) convertView.findViewById(R.id.list_title);
                TextView youtubeSubtitle = (TextView) convertView.findViewById(R.id.list_details);
                ImageView youtubeImage = (ImageView) convertView.findViewById(R.id.list_image);

                youtubeSubtitle.setVisibility(View.VISIBLE);

                String videoTitle = resourceStore.getStringForItem(item, 1);
                String videoDesc = resourceStore.getStringForItem(item, 2);
                String youtubeId = resourceStore.getStringForItem(item, 110);
                String thumbUrl = String.format(Locale.ENGLISH, "https://img.youtube.com/vi/%s/2.jpg", youtubeId);

                Picasso.with(context).load(thumbUrl).placeholder(R.drawable.blank_thumbnail).into(youtubeImage);
                youtubeTitle.setText(videoTitle);

                // Both branches set every rule and margin they touch, so a recycled row switches
                // cleanly between the two arrangements. With a description, the title is pinned to
                // the top (addRule with 0 removes CENTER_VERTICAL), the image loses its bottom
                // margin and the details get a 16dp one. Without one, the details are hidden, the
                // title is vertically centred and the image gets the 16dp bottom margin.
                if (videoDesc.length() > 0) {
                    RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) youtubeTitle.getLayoutParams();
                    titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    youtubeTitle.setLayoutParams(titleLayoutParams);
                    RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) youtubeImage.getLayoutParams();
                    imageLayoutParams.setMargins(imageLayoutParams.leftMargin, imageLayoutParams.topMargin, imageLayoutParams.rightMargin, 0);
                    youtubeImage.setLayoutParams(imageLayoutParams);

                    youtubeSubtitle.setText(videoDesc);
                    RelativeLayout.LayoutParams detailsLayoutParams = (RelativeLayout.LayoutParams) youtubeSubtitle.getLayoutParams();
                    detailsLayoutParams.setMargins(detailsLayoutParams.leftMargin, detailsLayoutParams.topMargin,
                            detailsLayoutParams.rightMargin, AppUtils.dpToPx(16, context));
                    youtubeSubtitle.setLayoutParams(detailsLayoutParams);
                } else {
                    youtubeSubtitle.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) youtubeTitle.getLayoutParams();
                    titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    youtubeTitle.setLayoutParams(titleLayoutParams);

                    RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) youtubeImage.getLayoutParams();
                    imageLayoutParams.setMargins(imageLayoutParams.leftMargin, imageLayoutParams.topMargin,
                            imageLayoutParams.rightMargin, AppUtils.dpToPx(16, context));
                    youtubeImage.setLayoutParams(imageLayoutParams);
                }
                break;
            }

            // Type 310 shows a fixed blank_schedule image and string 1 as the title. Its subtitle
            // has two lines: string 1 of the parent item returned by EventStore.findParent, then
            // this item's range from FormatUtils.formatPropertyRange.
            case 310: {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (hasTrackingIcon) {
                        convertView = inflater.inflate(R.layout.list_t2l_tracking, parent, false);
                    } else {
                        convertView = inflater.inflate(R.layout.list_t2l, parent, false);
                    }
                }
                ((ImageView) convertView.findViewById(R.id.list_image)).setImageResource(R.drawable.blank_schedule);
                ((TextView) convertView.findViewById(R.id.list_title)).setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 1));

                TextView scheduleSubtitle = (TextView) convertView.findViewById(R.id.list_subtitle);
                scheduleSubtitle.setText(resourceStore.getStringForItem(EventStore.findParent(context, item.getTemplateId(), item.getModuleId()), 1) + "\n" +
                        FormatUtils.formatPropertyRange(item.getTemplateId(), item.getModuleId(), resourceStore));

                if (hasTrackingIcon) {
                    if (isTracked) {
                        ((ImageView) convertView.findViewById(R.id.list_tracking)).setImageResource(R.drawable.icon_tracking);
                    } else {
                        ((ImageView) convertView.findViewById(R.id.list_tracking)).setImageResource(R.drawable.icon_tracking_off);
                    }
                }
                break;
            }

            // The default label sits in the middle of the switch, but Java takes it only when no
            // other case matches, and its break keeps it from falling into case 205. It binds
            // string 1 as the title, and string 3 as the subtitle for 203 or string 2 for any
            // other type.
            default:
                if (convertView == null) {
                    convertView = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.list_2l, parent, false);
                }

                ((TextView) convertView.findViewById(R.id.list_title)).setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 1));

                TextView detailView;
                if (viewType == 203) {
                    detailView = (TextView) convertView.findViewById(R.id.list_subtitle);
                    detailView.setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 3));
                } else {
                    detailView = (TextView) convertView.findViewById(R.id.list_subtitle);
                    detailView.setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 2));
                }

                // Padding is applied the same way in both branches, so only the subtitle's
                // visibility depends on whether it is empty.
                if (detailView.getText().length() == 0) {
                    convertView.setPadding(padding, padding, padding, padding);
                    detailView.setVisibility(View.GONE);
                } else {
                    convertView.setPadding(padding, padding, padding, padding);
                    detailView.setVisibility(View.VISIBLE);
                }
                break;

            // Type 205 adds a right-hand text from string 115, formatted by FormatUtils.formatDate
            // with true, and hides it when the result is empty.
            case 205:
                if (convertView == null) {
                    convertView = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.list_3lr, parent, false);
                }

                ((TextView) convertView.findViewById(R.id.list_title)).setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 1));
                ((TextView) convertView.findViewById(R.id.list_subtitle)).setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 2));

                TextView rightDetail = (TextView) convertView.findViewById(R.id.list_right);
                String dateText = FormatUtils.formatDate(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 115), true);
                rightDetail.setText(dateText);

                if (rightDetail.getText().length() == 0) {
                    convertView.setPadding(padding, padding, padding, padding);
                    rightDetail.setVisibility(View.GONE);
                } else {
                    convertView.setPadding(padding, padding, padding, padding);
                    rightDetail.setVisibility(View.VISIBLE);
                }
                break;

            // Type 206 uses the large-image layout with a 0.55 aspect ratio. The header URL is the
            // base plus the raw token, without the t_ prefix used for thumbnails.
            case 206: {
                if (convertView == null) {
                    convertView = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.list_large_image, parent, false);
                }

                ((TextView) convertView.findViewById(R.id.list_title)).setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 1));
                ((TextView) convertView.findViewById(R.id.list_subtitle)).setText(
                        FormatUtils.formatDate(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 115), true));

                String headerIconUrl = resourceStore.getImage(item.getTemplateId(), item.getModuleId(), 1);
                ScalableImageView headerImage = (ScalableImageView) convertView.findViewById(R.id.list_image);
                // header_generic is set before the load, so a recycled row does not keep the
                // earlier header when there is no token.
                headerImage.setImageResource(R.drawable.header_generic);
                headerImage.aspectRatio = 0.55f;

                if (headerIconUrl != null && headerIconUrl.length() > 0) {
                    Picasso.with(context)
                            .load(ApiUrls.imageBaseUrl + headerIconUrl)
                            .placeholder(R.drawable.header_generic)
                            .into(headerImage);
                }
                break;
            }

            // Type 207 shows string 114, formatted by formatDate with false, as the subtitle, and
            // hides it when the result is empty.
            case 207:
                if (convertView == null) {
                    convertView = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.list_2lr, parent, false);
                }

                ((TextView) convertView.findViewById(R.id.list_title)).setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 1));
                TextView detailRightSubtitle = (TextView) convertView.findViewById(R.id.list_subtitle);
                detailRightSubtitle.setText(FormatUtils.formatDate(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 114), false));

                if (detailRightSubtitle.getText().length() == 0) {
                    convertView.setPadding(padding, padding, padding, padding);
                    detailRightSubtitle.setVisibility(View.GONE);
                } else {
                    convertView.setPadding(padding, padding, padding, padding);
                    detailRightSubtitle.setVisibility(View.VISIBLE);
                }
                break;

            // Types 250 and 251 share this layout and differ only in aspect ratio: 0.35 for 250
            // and 0.55 for 251.
            case 250:
            case 251:
                if (convertView == null) {
                    convertView = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.list_large_image, parent, false);
                }

                TextView otherTitle = (TextView) convertView.findViewById(R.id.list_title);
                otherTitle.setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 1));

                TextView otherSubtitle = (TextView) convertView.findViewById(R.id.list_subtitle);
                String otherSubText = resourceStore.getString(item.getTemplateId(), item.getModuleId(), 2);
                otherSubtitle.setText(otherSubText);

                // When the subtitle is empty, the title moves to the parent's bottom edge in its
                // place. Otherwise the title is placed above the subtitle. Each branch clears the
                // rule the other sets, so a recycled row carries no conflicting rules.
                if (otherSubtitle.getText().length() == 0) {
                    otherSubtitle.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams otherTitleParams = (RelativeLayout.LayoutParams) otherTitle.getLayoutParams();
                    otherTitleParams.addRule(RelativeLayout.ABOVE, 0);
                    otherTitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    otherTitle.setLayoutParams(otherTitleParams);
                } else {
                    otherSubtitle.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams otherTitleParams = (RelativeLayout.LayoutParams) otherTitle.getLayoutParams();
                    otherTitleParams.addRule(RelativeLayout.ABOVE, otherSubtitle.getId());
                    otherTitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    otherTitle.setLayoutParams(otherTitleParams);
                }

                String otherIconUrl = resourceStore.getImage(item.getTemplateId(), item.getModuleId(), 1);
                ScalableImageView otherImage = (ScalableImageView) convertView.findViewById(R.id.list_image);
                otherImage.setImageResource(R.drawable.header_generic);

                if (viewType == 251) {
                    otherImage.aspectRatio = 0.55f;
                } else {
                    otherImage.aspectRatio = 0.35f;
                }

                if (otherIconUrl != null && otherIconUrl.length() > 0) {
                    Picasso.with(context)
                            .load(ApiUrls.imageBaseUrl + otherIconUrl)
                            .placeholder(R.drawable.header_generic)
                            .into(otherImage);
                }
                break;

            // Type 300 builds its subtitle from up to three lines: the linked type 26 record's
            // string 1 when a link exists, then string 2 when non-empty, then the property range.
            // That record's image replaces blank_schedule when its token is non-empty.
            case 300: {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (hasTrackingIcon) {
                        convertView = inflater.inflate(R.layout.list_t2l_tracking, parent, false);
                    } else {
                        convertView = inflater.inflate(R.layout.list_t2l, parent, false);
                    }
                }

                ImageView agendaImage = (ImageView) convertView.findViewById(R.id.list_image);
                agendaImage.setImageResource(R.drawable.blank_schedule);

                int speakerId = resourceStore.getLink(item.getTemplateId(), item.getModuleId(), 26);
                ((TextView) convertView.findViewById(R.id.list_title)).setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 1));

                TextView agendaSubtitle = (TextView) convertView.findViewById(R.id.list_subtitle);
                String agendaSubtitleText = "";

                if (speakerId > 0) {
                    String speakerName = resourceStore.getString(26, speakerId, 1);
                    agendaSubtitleText = speakerName + "\n";

                    // A length above 2 means something followed the t_ prefix.
                    String speakerIconToken = "t_" + resourceStore.getImage(26, speakerId, 1);
                    if (speakerIconToken.length() > 2) {
                        Picasso.with(context)
                                .load(ApiUrls.imageBaseUrl + speakerIconToken)
                                .placeholder(R.drawable.blank_schedule)
                                .into(agendaImage);
                    }
                }

                String agendaNote = resourceStore.getString(item.getTemplateId(), item.getModuleId(), 2);
                if (agendaNote != null && agendaNote.length() > 0) {
                    agendaSubtitleText = agendaSubtitleText + agendaNote + "\n";
                }

                String agendaRange = FormatUtils.formatPropertyRange(item.getTemplateId(), item.getModuleId(), resourceStore);
                // The spoken version replaces every hyphen with Until and adds no spaces. A range
                // text of 9:00-10:00 is therefore read as 9:00Until10:00, while the visible text
                // keeps the hyphen.
                agendaRange = agendaRange.replace("-", "Until");
                agendaSubtitle.setContentDescription(agendaSubtitleText + agendaRange);

                // formatPropertyRange is called a second time for the visible text, so the range
                // is built twice per bind.
                agendaSubtitle.setText(agendaSubtitleText + FormatUtils.formatPropertyRange(item.getTemplateId(), item.getModuleId(), resourceStore));

                if (hasTrackingIcon) {
                    if (isTracked) {
                        ((ImageView) convertView.findViewById(R.id.list_tracking)).setImageResource(R.drawable.icon_tracking);
                    } else {
                        ((ImageView) convertView.findViewById(R.id.list_tracking)).setImageResource(R.drawable.icon_tracking_off);
                    }
                }
                break;
            }

            // Type 301 builds its subtitle from string 2, then a newline when that string is
            // non-empty, then SimpleDate.formatRange of strings 102 and 103.
            case 301:
                if (convertView == null) {
                    convertView = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.list_t2l, parent, false);
                }

                ((TextView) convertView.findViewById(R.id.list_title)).setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 1));

                TextView t2lSubtitle = (TextView) convertView.findViewById(R.id.list_subtitle);
                String t2lSubtitleText = "";
                t2lSubtitleText = t2lSubtitleText + resourceStore.getString(item.getTemplateId(), item.getModuleId(), 2);
                if (t2lSubtitleText.length() > 0) {
                    t2lSubtitleText = t2lSubtitleText + "\n";
                }
                String t2lStart = resourceStore.getString(item.getTemplateId(), item.getModuleId(), 102);
                String t2lEnd = resourceStore.getString(item.getTemplateId(), item.getModuleId(), 103);
                t2lSubtitleText = t2lSubtitleText + SimpleDate.formatRange(t2lStart, t2lEnd);
                t2lSubtitle.setText(t2lSubtitleText);

                String t2lIconUrl = resourceStore.getImage(item.getTemplateId(), item.getModuleId(), 1);
                ImageView t2lImage = (ImageView) convertView.findViewById(R.id.list_image);
                t2lImage.setImageResource(R.drawable.blank_schedule);

                if (t2lIconUrl != null && t2lIconUrl.length() > 0) {
                    Picasso.with(context)
                            .load(ApiUrls.imageBaseUrl + "t_" + t2lIconUrl)
                            .placeholder(R.drawable.blank_schedule)
                            .into(t2lImage);
                }
                break;

            // Types 302 and 303 bind nothing and return convertView as passed, which is null when
            // there was no recycled row.
            case 302:
            case 303:
                break;

            // The list_1l layout's root must itself be a TextView, because the whole row is cast
            // to one to set string 1.
            case 199:
                if (convertView == null) {
                    convertView = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.list_1l, parent, false);
                }
                ((TextView) convertView).setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 1));
                break;

            // Type 400 uses the bullet-point layout, with string 1 on the right and a fixed Q on
            // the left coloured with store colour 11.
            case 400:
                if (convertView == null) {
                    convertView = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.generic_bulletpoint, parent, false);
                }

                TextView questionRight = (TextView) convertView.findViewById(R.id.generic_bulletpoint_right);
                questionRight.setText(resourceStore.getString(item.getTemplateId(), item.getModuleId(), 1));

                TextView questionLeft = (TextView) convertView.findViewById(R.id.generic_bulletpoint_left);
                questionLeft.setText("Q");
                questionLeft.setTextColor(resourceStore.getColor(11));

                break;
        }
        // Returns the inflated or recycled row, or the untouched convertView for the types that
        // bind nothing.
        return convertView;
    }
}
