package au.com.welvavan.evie.Models.account;

import android.content.Context;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.ResourceStore;

import org.json.JSONObject;

/**
 * Follows the addresses the account pages reach. One ending the flow as saved fetches the profile
 * the pages signed this device in to; one ending it as cancelled ("cancelled" or "cancled") tells
 * the listener so.
 */
public class SaveRequest {

    private final Context context;
    private final int requestVersion;
    final WebAuthListener listener;

    public SaveRequest(Context context, int requestVersion, WebAuthListener listener) {
        this.context = context;
        this.requestVersion = requestVersion;
        this.listener = listener;
    }

    public void submit(String result) {
        if (result.contains("cancelled") || result.contains("cancled")) {
            listener.onCancelled();
        } else if (result.contains("saved")) {
            new AccountProfileTask(this, ApiUrls.accountProfileUrl).execute(ResourceStore.createRequestJson(context, requestVersion));
        }
    }

    /**
     * A reply other than 200 counts as cancelled.
     */
    void onProfileResponse(JSONObject response) {
        if (response != null && response.optInt("response") == 200) {
            listener.onProfileReceived(response);
            listener.onSaved();
        } else {
            listener.onCancelled();
        }
    }
}
