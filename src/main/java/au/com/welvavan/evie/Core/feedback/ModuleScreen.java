package au.com.welvavan.evie.Core.feedback;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ActionGroup;
import au.com.welvavan.evie.Core.ActionMatcher;
import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Core.base.BaseFragment2;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.data.AttendanceChecker;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

public class ModuleScreen extends BaseFragment2 {
    protected LinearListBuilder sectionBuilder;

    @Override
    protected boolean hasContentList() {
        return true;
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

    public void buildSections(LayoutInflater inflater, LinearListBuilder sb, ActionGroup actions, MenuItem module) {
        ResourceStore resources = ResourceStore.getInstance(getActivity());

        // Module type 22 gets an extra button only when exactly one item of type 550 is linked.
        // Zero or several linked items add nothing here.
        if(getTemplateId() == 22) {
            ArrayList<MenuItem> events = EventStore.getLinkedItems(getActivity(), getTemplateId(), getModuleId(), 550);
            if(events != null && events.size() == 1) {
                ViewGroup v1 = (ViewGroup)inflater.inflate(R.layout.interactive_session_button, null);
                // The tag carries the linked item's module id for the registered 550 link view.
                v1.setTag(events.get(0).getModuleId());
                registerLinkView(550, v1);
                ((TextView)v1.findViewById(R.id.is_button_header)).setTextColor(resources.getColor(11));

                sb.init();
                sb.addPendingView(v1);
                sb.flushToContainer();
                // Reset after the flush, so the button alone leaves the builder flagged empty. The
                // getLinkView(550) check in buildContent then keeps the link panel from being
                // attached as well.
                sb.isEmpty = true;
            }
        }

        buildItems(inflater, sb, actions, resources, module, true);
    }

    /**
     * With frameSet true, each row of actions becomes its own init/flush block. With false, the
     * caller owns init and flush. Unknown types and subtypes add nothing.
     */
    public void buildItems(LayoutInflater inflater, LinearListBuilder sb, ActionGroup actions, ResourceStore resources, MenuItem module, boolean frameSet) {
        for(ArrayList<ActionMatcher> set : actions.rows) {
            if(frameSet)
                sb.init();

            for(ActionMatcher element : set) {
                switch(element.type) {
                    case 100:
                        switch(element.subtype) {
                            case 100:
                                sb.addBodyText(resources.getString(module.getTemplateId(), module.getModuleId(), element.textId), false, true);
                                break;
                            case 101:
                                sb.addSubheading(resources.getString(module.getTemplateId(), module.getModuleId(), element.textId), true);
                                break;
                            // Subtypes 102 and 103 render the same plain text.
                            case 102:
                            case 103:
                                sb.addText(resources.getString(module.getTemplateId(), module.getModuleId(), element.textId));
                                break;
                            case 104:
                                sb.addIconLink(this, resources.getString(module.getTemplateId(), module.getModuleId(), element.textId));
                                break;
                        }
                        // types 100 and 102 both add the module body for subtype 100
                    case 102:
                        if(element.subtype == 100)
                            addModuleBody(sb, inflater, resources, module);
                        break;

                    case 101:
                    // Types 101 and 110 share the media handler.
                    case 110:
                        addMediaElement(sb, element, resources, inflater, module);
                        break;

                    case 103:
                        sb.addBodyText(resources.getLabel(element.textId), false, false);
                        break;

                    case 104:
                        addHeaderElement(sb, inflater, element, resources, module);
                        break;

                    case 105:
                        sb.addDivider();
                        break;

                    case 106:
                        addModuleButtons(sb, resources, inflater, module);
                        break;

                    case 108:
                        addGridElement(sb, element, resources, inflater, module);
                        break;

                    case 111:
                        addSpacerElement(sb, element, resources, inflater, module);
                        break;
                }
            }

            if(frameSet)
                sb.flushToContainer();
        }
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

        // The link panel is the fallback only when nothing counted as content and no 550 link view
        // was registered.
        if(sectionBuilder.isEmpty && getLinkView(550) == null) {
            attachLinkPanel((ViewGroup)container);
        }

        if(animateLayout) {
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateLayout = false;
        }
    }
}
