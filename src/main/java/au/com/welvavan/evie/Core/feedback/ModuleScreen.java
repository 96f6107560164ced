package au.com.welvavan.evie.Core.feedback;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ActionGroup;
import au.com.welvavan.evie.Core.ActionMatcher;
import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.LinkClickListener;
import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.data.ItemMetadata;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.Views.TableCells.ScheduleCells;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A content page drawn from its template's layout: each row of the layout becomes a block of
 * text, images, links, buttons or grids read from the item.
 */
public class ModuleScreen extends BaseFragment2 {
    protected LinearListBuilder sectionBuilder;
    ItemMetadata registration;
    LinearLayout headerActionView;
    private SparseArray<ViewGroup> linkViews = new SparseArray<>();

    @Override
    protected boolean hasContentList() {
        return true;
    }

    /**
     * The action bar holds the registration tick, shown by refreshState once a code is stored.
     */
    @Override
    protected View createActionBar() {
        headerActionView = new LinearLayout(getActivity());
        headerActionView.addView(new ImageView(getActivity()));
        return headerActionView;
    }

    @Override
    protected void refreshState() {
        super.refreshState();

        // Reloaded on every refresh. The tick appears only when a registration code exists and the
        // header has an action view whose first child is an ImageView.
        registration = AttendanceChecker.loadMetadata(getActivity(), new MenuItem(getModuleId(), getTemplateId()));
        if(headerActionView != null && !TextUtils.isEmpty(registration.code)) {
            ((ImageView)headerActionView.getChildAt(0)).setImageBitmap(ImageLoader.decodeTinted(getActivity(), R.drawable.icon_tick, ResourceStore.getInstance(getActivity()).getColor(8)));
        }
    }

    public void buildSections(LayoutInflater inflater, LinearListBuilder builder, ActionGroup actions, MenuItem module) {
        ResourceStore resources = ResourceStore.getInstance(getActivity());

        // Module type 22 gets an extra button only when exactly one item of type 550 is linked.
        // Zero or several linked items add nothing here.
        if(getTemplateId() == 22) {
            ArrayList<MenuItem> events = EventStore.getLinkedItems(getActivity(), getTemplateId(), getModuleId(), 550);
            if(events != null && events.size() == 1) {
                ViewGroup button = (ViewGroup)inflater.inflate(R.layout.interactive_session_button, null);
                // The tag carries the linked item's module id for the registered 550 link view.
                button.setTag(events.get(0).getModuleId());
                registerLinkView(550, button);
                ((TextView)button.findViewById(R.id.is_button_header)).setTextColor(resources.getColor(11));

                builder.init();
                builder.addPendingView(button);
                builder.render();
                // Reset after the flush, so the button alone leaves the builder flagged empty. The
                // getLinkView(550) check in buildContent then keeps the no-data message from being
                // shown as well.
                builder.isEmpty = true;
            }
        }

        buildItems(inflater, builder, actions, resources, module, true);
    }

    /**
     * With frameSet true, each row of actions becomes its own init/flush block. With false, the
     * caller owns init and flush. Unknown types and subtypes add nothing.
     */
    public void buildItems(LayoutInflater inflater, LinearListBuilder builder, ActionGroup actions, ResourceStore resources, MenuItem module, boolean frameSet) {
        for(ArrayList<ActionMatcher> set : actions.rows) {
            if(frameSet)
                builder.init();

            for(ActionMatcher element : set) {
                switch(element.type) {
                    case 100:
                        switch(element.subtype) {
                            case 100:
                                builder.addBodyText(resources.getString(module.getTemplateId(), module.getModuleId(), element.textId), false, true);
                                break;
                            case 101:
                                builder.addSubheading(resources.getString(module.getTemplateId(), module.getModuleId(), element.textId), true);
                                break;
                            // Subtypes 102 and 103 render the same plain text.
                            case 102:
                            case 103:
                                builder.addText(resources.getString(module.getTemplateId(), module.getModuleId(), element.textId));
                                break;
                            case 104:
                                builder.addIconLink(this, resources.getString(module.getTemplateId(), module.getModuleId(), element.textId), 0);
                                break;
                        }
                        // types 100 and 102 both add the module body for subtype 100
                    case 102:
                        if(element.subtype == 100)
                            addModuleBody(builder, inflater, resources, module);
                        break;

                    case 101:
                    // Types 101 and 110 share the media handler.
                    case 110:
                        addMediaElement(builder, element, resources, inflater, module);
                        break;

                    case 103:
                        builder.addBodyText(resources.getLabel(element.textId), false, false);
                        break;

                    case 104:
                        addHeaderElement(builder, inflater, element, resources, module);
                        break;

                    case 105:
                        builder.addDivider();
                        break;

                    case 106:
                        addModuleButtons(builder, resources, inflater, module);
                        break;

                    case 108:
                        addGridElement(builder, element, resources, inflater, module);
                        break;

                    case 111:
                        addSpacerElement(builder, element, resources, inflater, module);
                        break;
                }
            }

            if(frameSet)
                builder.render();
        }
    }

    /**
     * The item's text body, string 3, in content markup.
     */
    void addModuleBody(LinearListBuilder builder, LayoutInflater inflater, ResourceStore resources, MenuItem module) {
        builder.renderContent(this, resources.getString(module.getTemplateId(), module.getModuleId(), 3));
    }

    /**
     * Type 101: the item's image textId in the store's aspect ratio; a tap shows it full screen.
     * Type 110: a video cell (title, description and the YouTube thumbnail of string 110); a tap
     * plays the video whose address is string textId.
     */
    void addMediaElement(LinearListBuilder builder, ActionMatcher element, ResourceStore resources, LayoutInflater inflater, MenuItem module) {
        View media;
        if (element.type == 110) {
            media = ScheduleCells.bindListCell(getActivity(), module, 110, 0, false, false, null, contentLayout);
            media.setOnClickListener(new LinkClickListener(this, 7, resources.getString(module.getTemplateId(), module.getModuleId(), element.textId)));
        } else {
            String image = resources.getImage(module.getTemplateId(), module.getModuleId(), element.textId);
            if (TextUtils.isEmpty(image))
                return;
            ScalableImageView view = new ScalableImageView(getActivity());
            view.aspectRatio = resources.getAspectRatio();
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(getActivity()).load(ApiUrls.imageBaseUrl + image).placeholder(R.drawable.header_generic).into(view);
            view.setOnClickListener(new LinkClickListener(this, 8, image));
            media = view;
        }
        builder.addPendingView(media);
    }

    /**
     * The item's thumbnail and title as a header row.
     */
    void addHeaderElement(LinearListBuilder builder, LayoutInflater inflater, ActionMatcher element, ResourceStore resources, MenuItem module) {
        builder.addPendingView(ScheduleCells.bindListCell(getActivity(), module, 104, 0, false, false, null, contentLayout));
    }

    /**
     * A button for each of the item's children, opening it.
     */
    void addModuleButtons(LinearListBuilder builder, ResourceStore resources, LayoutInflater inflater, MenuItem module) {
        for (MenuItem child : EventStore.getChildren(getActivity(), module.getTemplateId(), module.getModuleId())) {
            builder.addGenericButton(inflater, resources.getStringForItem(child, 1), child, resources.getImageForItem(child, 1),
                    new LinkClickListener(this, 1, child.getTemplateId() + "," + child.getModuleId()));
        }
    }

    /**
     * The items of template element.templateId that the item links to, as tiles (image and
     * title) three to a row; a tap opens the tile's item.
     */
    void addGridElement(LinearListBuilder builder, ActionMatcher element, ResourceStore resources, LayoutInflater inflater, MenuItem module) {
        ArrayList<MenuItem> linked = EventStore.getLinkedItems(getActivity(), module.getTemplateId(), module.getModuleId(), element.templateId);
        LinearLayout row = null;
        for (int i = 0; i < linked.size(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getActivity());
                row.setWeightSum(3);
                builder.addPendingView(row);
            }
            MenuItem item = linked.get(i);
            LinearLayout tile = new LinearLayout(getActivity());
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView image = new ImageView(getActivity());
            image.setImageResource(R.drawable.blank_thumbnail);
            String name = resources.getImageForItem(item, 1);
            if (!TextUtils.isEmpty(name))
                Picasso.with(getActivity()).load(ApiUrls.imageBaseUrl + "t_" + name).placeholder(R.drawable.blank_thumbnail).into(image);
            int size = AppUtils.dpToPx(64, getActivity());
            tile.addView(image, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(getActivity());
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(resources.getStringForItem(item, 1));
            tile.addView(title);
            tile.setOnClickListener(new LinkClickListener(this, 1, item.getTemplateId() + "," + item.getModuleId()));
            row.addView(tile, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Empty space of element.textId dp, which alone does not count as content.
     */
    void addSpacerElement(LinearListBuilder builder, ActionMatcher element, ResourceStore resources, LayoutInflater inflater, MenuItem module) {
        View spacer = new View(getActivity());
        spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(element.textId, getActivity())));
        builder.queueView(spacer);
    }

    /**
     * Keeps view as the page's link to items of templateId; a tap opens the item whose module id
     * is the view's tag.
     */
    void registerLinkView(int templateId, ViewGroup view) {
        linkViews.put(templateId, view);
        view.setOnClickListener(new LinkClickListener(this, 1, templateId + "," + view.getTag()));
    }

    ViewGroup getLinkView(int templateId) {
        return linkViews.get(templateId);
    }

    /**
     * A panel above the content, or null. The Wi-Fi page (template 210) shows which network to
     * join.
     */
    protected View createCustomPanel() {
        if (getTemplateId() != 210)
            return null;
        TextView label = new TextView(getActivity());
        int padding = AppUtils.dpToPx(16, getActivity());
        label.setPadding(padding, padding, padding, padding);
        label.setText(ResourceStore.getInstance(getActivity()).getNetworkLabel(getActivity()));
        return label;
    }

    /**
     * Only the page frame, for a subclass that fills contentLayout itself.
     */
    void initLayout(RelativeLayout container) {
        super.buildContent(container);
    }

    /**
     * Called by a subclass before it adds its blocks to contentLayout; the column needs nothing
     * readied.
     */
    void prepareContent() {
    }

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);

        sectionBuilder = new LinearListBuilder(getActivity(), contentLayout);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // if there is a custom panel then add it
        View panel = createCustomPanel();
        // The custom panel goes straight into the container, ahead of every section block.
        if(panel != null)
            sectionBuilder.appendToContainer(panel);

        buildSections(inflater, sectionBuilder, actionGroup, new MenuItem(getModuleId(), getTemplateId()));

        // The no-data message is the fallback only when nothing counted as content and no 550 link
        // view was registered.
        if(sectionBuilder.isEmpty && getLinkView(550) == null) {
            showMessage(container, null, R.drawable.no_data);
        }

        if(animateLayout) {
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateLayout = false;
        }
    }
}
