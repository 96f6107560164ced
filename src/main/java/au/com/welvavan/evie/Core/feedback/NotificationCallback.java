/*
 * Handles the result of a list request for an ItemListFragment by hiding its loading message and
 * then showing either the sections or a no-data message.
 */
package au.com.welvavan.evie.Core.feedback;

import au.com.welvavan.evie.Models.ScheduleSection;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.network.ListRequestTask;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

import org.json.JSONObject;

class NotificationCallback extends ListRequestTask
{
    final ItemListFragment owner;
    NotificationCallback(ItemListFragment owner, String url, JSONObject payload)
    {
        super(url, payload);
        this.owner = owner;
    }

    @Override
    public void onResult(ArrayList<ScheduleSection> result)
    {
        owner.hideLoadingMessage();

        // Only a null result gives the no-data message (label 54); an empty list is still stored
        // and passed to showItems.
        if (result == null)
        {
            owner.showMessage(null, ResourceStore.getInstance(owner.getActivity()).getLabel(54), R.drawable.no_data);
        }
        else
        {
            owner.items = result;
            owner.showItems();
        }
    }
}
