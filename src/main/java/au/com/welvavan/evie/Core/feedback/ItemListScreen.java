/*
 * Draws every child of this page in one scrolling content layout. Each child is rendered by
 * buildSections through a shared LinearListBuilder. A separately built divider sits between
 * consecutive children. Any exception during the build is swallowed, leaving whatever was drawn up
 * to that point.
 */
package au.com.welvavan.evie.Core.feedback;

import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.LinearListBuilder;
import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

/**
 * A page that shows all of the item's children, one after another, each drawn by the page's
 * layout and divided from the next.
 */
public class ItemListScreen extends ModuleScreen
{
	@Override
	public void buildContent(RelativeLayout container)
    {
        try {
	    	
    	initLayout(container);
    	// Children are looked up by this page's template and module and the action group's child
    	// template. A null or empty result draws nothing after initLayout.
    	ArrayList<MenuItem> items = EventStore.getChildren(getActivity(), getTemplateId(), getModuleId(), actionGroup.childTemplateId);
    	if (items != null && items.size() > 0)
        {
    		prepareContent();
    		// j counts from 1, so it equals items.size() only for the last child.
    		int j = 0;
            LinearListBuilder builder = new LinearListBuilder(getActivity(), contentLayout);
            LayoutInflater layoutinflater = getActivity().getLayoutInflater();
            
	    	for (MenuItem menuItem : items)
	    	{
	    		++j;
	    	
	            buildSections(layoutinflater, builder, actionGroup, menuItem);

	            // Separator between items, skipped after the last one
	    		if (j != items.size())
	    		{
		            // Each divider gets its own init, add and render cycle, kept apart from the
		            // sections drawn by buildSections.
		            builder.init();
		            builder.addDivider();
		            builder.markHasContent();
		            builder.render();
	    		}
	    	}
            
            if (animateLayout)
            {
            	contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            	animateLayout = false;
            }
        }
        } catch (Exception e) {}
    }
}
