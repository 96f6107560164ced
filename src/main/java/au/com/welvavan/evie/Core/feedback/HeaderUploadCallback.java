/*
 * Receives the header picture upload result: it clears the loading message, then passes a 200
 * reply to onDataReceived or shows label 54 as a long toast.
 */
package au.com.welvavan.evie.Core.feedback;

import android.widget.Toast;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.network.UploadCallback;

import org.json.JSONObject;

/**
 * Shows the uploaded header picture as the server keeps it, or says the upload failed.
 */
class HeaderUploadCallback implements UploadCallback {

    final HeaderImageFragment owner;

    HeaderUploadCallback(HeaderImageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUploadComplete(JSONObject response) {
        // With no activity the fragment has gone, so the result is dropped.
        if (owner.getActivity() == null) {
            return;
        }
        owner.hideLoadingMessage();
        // A null reply or any status other than 200 counts as a failure.
        if (response != null && response.optInt("response") == 200) {
            owner.onDataReceived(response);
        } else {
            Toast.makeText(owner.getActivity(), ResourceStore.getInstance(owner.getActivity()).getLabel(54), Toast.LENGTH_LONG).show();
        }
    }
}
